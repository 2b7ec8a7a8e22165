/*
 * Registers an analytics watcher with the text camera config singleton; each call sets a new
 * watcher.
 */
package brimeren;

import com.pribetix.camera.text.TextConfig;

// 文字相机
public final class TextCameraHelper {
    public static final TextCameraHelper INSTANCE = new TextCameraHelper();

    private TextCameraHelper() {
    }

    public final void initTextCamera() {
        TextConfig.INSTANCE.setWatcher(new AnalyticsDelegate());
    }

}
