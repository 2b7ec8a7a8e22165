package com.fennomex.camera.common;

/**
 * The app's storage settings as the common module reads them: whether photos go to the SD card
 * and the SD card document tree the user granted. The app backs it with CameraSettings.
 */
public interface SettingsProvider {

    /**
     * The granted tree URI, "" when none is held.
     */
    String getBaseUri();

    boolean isSaveInSdCard();

    void setBaseUri(String uri);

    void setSaveInSdCard(boolean isSet);
}
