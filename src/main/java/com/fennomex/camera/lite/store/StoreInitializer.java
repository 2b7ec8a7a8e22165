package com.fennomex.camera.lite.store;

import android.content.Context;

import brimeren.AnalyticsSink;

/**
 * Sets up the store module at start: the app context, who fills the base info of store requests,
 * and where store events are logged.
 */
public final class StoreInitializer {
    private final Context context;
    private JsonReceiver jsonReceiver;
    private AnalyticsSink analytics;

    private StoreInitializer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static StoreInitializer with(Context context) {
        return new StoreInitializer(context);
    }

    public StoreInitializer setJsonReceiver(JsonReceiver jsonReceiver) {
        this.jsonReceiver = jsonReceiver;
        return this;
    }

    public StoreInitializer setAnalytics(AnalyticsSink analytics) {
        this.analytics = analytics;
        return this;
    }

    public void init() {
        StoreContextHolder.init(context, analytics);
        StoreClient.getInstance().setJsonReceiver(jsonReceiver);
    }
}
