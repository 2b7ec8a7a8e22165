package com.fennomex.camera.lite.credit;

import android.os.SystemClock;

/**
 * The coin and membership statistics' session: it starts again with each home page.
 */
public final class AnalyticsManager {

    public static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private long sessionStart;

    private AnalyticsManager() {
    }

    public final void reset() {
        sessionStart = SystemClock.elapsedRealtime();
    }
}
