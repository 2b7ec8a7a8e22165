/*
 * Callback interface: implementers receive enable, visibility, selection, result, mode, reset,
 * close and dismiss notifications, and answer whether they are active and which mode is current.
 */
package com.fennomex.camera.lite.views.cameracontrols;

import brimeren.CropType;

public interface ControlsCallback {

    void onEnabledChanged(boolean enabled);

    boolean isActive();

    void onRefresh();

    void onHide();

    void onShow();

    void onResultReady(CropType outputType);

    void onSelectedIndex(int index);

    void onPanelVisibilityChanged(boolean isVisible);

    void onReset();

    int getCurrentMode();

    void onModeChanged(int mode);

    void onClose();

    void onDismiss();
}
