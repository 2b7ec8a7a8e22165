/*
 * Stand-in for the analytics SDK's entry: hands out named event loggers (brimeren.EventLogger),
 * which write events to the log only; nothing is sent. PropertyProvider is the base of the app's
 * user-property bundle.
 */
package org.alex.analytics;

import android.os.Bundle;

import brimeren.EventLogger;

public final class AlexAnalytics {

    private AlexAnalytics() {
    }

    public static EventLogger getLogger(String name) {
        return new EventLogger(name, true);
    }

    public static Builder newLoggerBuilder(String name) {
        return new Builder(name);
    }

    public static final class Builder {
        private final String name;
        private boolean enabled;

        Builder(String name) {
            this.name = name;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public EventLogger build() {
            return new EventLogger(name, enabled);
        }
    }

    /** Fills the bundle of user properties sent along with events. */
    public abstract static class PropertyProvider {
        public abstract void provideProperties(Bundle bundle);
    }
}
