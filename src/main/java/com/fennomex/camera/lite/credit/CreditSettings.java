package com.fennomex.camera.lite.credit;

import android.content.Context;

import com.fennomex.camera.lite.CameraApp;

import brimeren.AnalyticsSink;

/**
 * Settings the coin module runs with, set once at start-up (CreditScheduler).
 */
public final class CreditSettings {

    private CreditSettings() {
    }

    /**
     * The context and the analytics sink of the coin module. Before init, the context is the
     * application's and there is no sink, so nothing is logged.
     */
    public static final class CreditTracker {
        private static Context context;
        private static AnalyticsSink analytics;

        private CreditTracker() {
        }

        public static void init(Context context, AnalyticsSink analytics) {
            CreditTracker.context = context.getApplicationContext();
            CreditTracker.analytics = analytics;
        }

        public static Context getContext() {
            return context != null ? context : CameraApp.getGlobalContext();
        }

        public static AnalyticsSink getAnalytics() {
            return analytics;
        }

        /** Debug logging of the coin module; off in this build. */
        public static boolean isDebug() {
            return false;
        }
    }
}
