/*
 * Stand-in for the ad mediation SDK's splash ad request: the ad shape and the time the caller
 * waits for it. Built with m.a.
 */
package org.lorvaria.mediation.openapi;

import brimeren.AdViewType;

public final class m {
    final AdViewType type;
    final long timeoutMillis;

    private m(a builder) {
        type = builder.type;
        timeoutMillis = builder.timeoutMillis;
    }

    public static final class a {
        private final AdViewType type;
        private long timeoutMillis;

        public a(AdViewType type) {
            this.type = type;
        }

        public a a(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public m a() {
            return new m(this);
        }
    }
}
