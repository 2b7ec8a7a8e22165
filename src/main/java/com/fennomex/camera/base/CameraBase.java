package com.fennomex.camera.base;

import android.content.Context;

/**
 * The application context for the camera modules that start before the UI asks for one; the
 * modules' managers extend it.
 */
public class CameraBase {
    private static Context appContext;

    protected CameraBase() {
    }

    public static void initContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
