package com.fennomex.camera.lite.views.camerapreview;

import android.os.Build;

/**
 * Whether the preview's size report is worth logging on this device: only on devices where the
 * camera runs through the GL preview (API 21 and up).
 */
public class PreviewSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
