package com.fennomex.camera.lite;

import android.content.Context;

/** The application context for modules that are set up by AppStartup. */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void setApplicationContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context != null ? context : CameraApp.getGlobalContext();
    }
}
