package com.fennomex.camera.lite;

import android.app.Application;
import android.content.Context;

import com.fennomex.camera.lite.utils.ActivityTracker;

import brimeren.AppStartup;
import brimeren.ToolsNotification;

/** The application: keeps the global context for the app's modules. */
public class CameraApp extends Application {
    /**
     * How long the home screen waits before its deferred start work, in ms. HomeActivity sets it
     * to 0 once the home screen has shown, so later visits run that work at once.
     */
    public static long FIRST_START_DELAY = 3000L;

    private static Context globalContext;

    public static Context getGlobalContext() {
        return globalContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
        ActivityTracker.init(this);
        AppStartup.initAll(this);
        ToolsNotification.start(this);
    }
}
