package com.fennomex.camera.lite.permission;

import android.content.Context;

import brimeren.AnalyticsSink;

/**
 * Set up once at start: where the permission screens report their statistics.
 */
public final class PermissionModule {

    private static AnalyticsSink analytics;

    private PermissionModule() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    /** Null until the module is set up. */
    static AnalyticsSink getAnalytics() {
        return analytics;
    }

    public static final class Builder {
        private AnalyticsSink analytics;

        public Builder setAnalytics(AnalyticsSink analytics) {
            this.analytics = analytics;
            return this;
        }

        public void init() {
            PermissionModule.analytics = analytics;
        }
    }
}
