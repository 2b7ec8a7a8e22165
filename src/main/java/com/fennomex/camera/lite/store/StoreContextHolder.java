package com.fennomex.camera.lite.store;

import android.content.Context;

import brimeren.AnalyticsSink;
import brimeren.AppContext;

/**
 * The application context and the analytics sink the store module was set up with.
 */
public final class StoreContextHolder {
    private static Context context;
    private static AnalyticsSink analytics;

    private StoreContextHolder() {
    }

    static void init(Context appContext, AnalyticsSink sink) {
        context = appContext;
        if (sink != null) {
            analytics = sink;
        }
    }

    /** The context set at start, or the application while the module is not set up yet. */
    public static Context getContext() {
        return context != null ? context : AppContext.getContext();
    }

    /** The sink store events go to, or null before the module is set up. */
    public static AnalyticsSink getAnalytics() {
        return analytics;
    }
}
