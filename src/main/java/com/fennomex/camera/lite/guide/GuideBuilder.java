/*
 * Collects a context, a browser callback and an analytics sink through chained setters that each
 * throw on null and return the same builder; show then passes all three to GuideManager.setup,
 * which keeps the callback and sink in static fields for the guide list screen.
 */
package com.fennomex.camera.lite.guide;

import android.content.Context;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;

public final class GuideBuilder {
    private Context context;

    private BrowserCallback callback;

    private AnalyticsSink watcher;


    public final GuideBuilder setContext(Context cxt) {
        Intrinsics.checkParameterIsNotNull(cxt, "cxt");
        this.context = cxt;
        return this;
    }


    public final GuideBuilder setCallback(BrowserCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
        return this;
    }


    public final GuideBuilder setWatcher(AnalyticsSink watcher) {
        Intrinsics.checkParameterIsNotNull(watcher, "watcher");
        this.watcher = watcher;
        return this;
    }


    /**
     * Can run without any setter having been called; an unset field is passed as null and
     * overwrites what GuideManager held before.
     */
    public final void show() {
        GuideManager.instance.setup(this.context, this.callback, this.watcher);
    }
}
