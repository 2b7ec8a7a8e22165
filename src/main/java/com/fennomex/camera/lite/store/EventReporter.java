package com.fennomex.camera.lite.store;

import android.content.Context;
import android.os.Bundle;

import brimeren.AnalyticsSink;
import brimeren.StickerMaterial;

/**
 * Where the store hands an applied material to the app (the item listener, which opens the tool
 * for it) and logs its events (the analytics sink). Set up once at start through with(..).init().
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private Context context;
    private AnalyticsSink analytics;
    private StoreItemListener itemListener;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public static EventReporter with(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return INSTANCE;
    }

    public EventReporter setAnalytics(AnalyticsSink analytics) {
        this.analytics = analytics;
        return this;
    }

    public EventReporter setItemListener(StoreItemListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    /** Ends the set-up; the analytics sink also serves the rest of the store module. */
    public void init() {
        if (context != null) {
            StoreContextHolder.init(context, analytics);
        }
    }

    /** Opens the tool that takes material (type as StoreNavigator.openStore chose it). */
    public void open(Context context, StickerMaterial material, int type, String refer) {
        if (itemListener != null) {
            itemListener.onItemSelected(context, material, type, refer);
        }
    }

    public void logEvent(String event, String from, String ext, String type, String extra) {
        if (analytics != null) {
            analytics.logFivePartEvent(event, from, ext, type, extra);
        }
    }

    public void logEvent(int code, Bundle values) {
        if (analytics != null) {
            analytics.logEventByCode(code, values);
        }
    }
}
