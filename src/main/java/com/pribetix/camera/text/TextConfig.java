/*
 * Singleton holding a text-feature flag fixed at false and an AnalyticsSink watcher that stays
 * null until setWatcher stores a non-null value.
 */
package com.pribetix.camera.text;

import brimeren.AnalyticsSink;
import kotlin.jvm.internal.Intrinsics;

public final class TextConfig {

    private static final boolean enabled = false;
    private static AnalyticsSink watcher;
    public static final TextConfig INSTANCE = new TextConfig();

    public final boolean isEnabled() {
        return enabled;
    }

    public final AnalyticsSink getWatcher() {
        return watcher;
    }

    public final void setWatcher(AnalyticsSink value) {
        Intrinsics.checkParameterIsNotNull(value, "watcher");
        watcher = value;
    }

    private TextConfig() {
    }
}
