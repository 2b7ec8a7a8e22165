/*
 * Holds the browser callback and analytics sink in static fields shared by every caller, so
 * GuideDisplayListActivity reads whatever the last setup call stored. Both stay null until setup
 * runs, and instance is a single eagerly created object behind a private constructor.
 */
package com.fennomex.camera.lite.guide;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fennomex.camera.base.CameraBase;

import brimeren.AnalyticsSink;

@SuppressLint("StaticFieldLeak")
public final class GuideManager extends CameraBase {
    private static BrowserCallback callback;
    private static AnalyticsSink watcher;
    public static final GuideManager instance = new GuideManager();

    private GuideManager() {
    }


    public final void setup(Context cxt, BrowserCallback callback, AnalyticsSink watcher) {
        GuideManager.callback = callback;
        GuideManager.watcher = watcher;
        CameraBase.initContext(cxt);
    }


    public static AnalyticsSink getWatcher() {
        return watcher;
    }


    public final BrowserCallback getCallback() {
        return callback;
    }
}
