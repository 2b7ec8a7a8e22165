package com.fennomex.camera.lite.store;

import brimeren.AnalyticsSink;

/**
 * Logs the store's page views to the analytics sink the store module was set up with.
 */
public final class StoreTracker {
    private static final StoreTracker INSTANCE = new StoreTracker();

    private StoreTracker() {
    }

    public static StoreTracker getInstance() {
        return INSTANCE;
    }

    public void logPageShow(String page, String from) {
        AnalyticsSink sink = StoreContextHolder.getAnalytics();
        if (sink != null) {
            sink.logPageEvent(page, from, null);
        }
    }
}
