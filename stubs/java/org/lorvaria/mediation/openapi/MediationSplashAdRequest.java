/*
 * Stand-in for the ad mediation SDK's splash ad request: the ad shape and the time the caller
 * waits for it. Built with MediationSplashAdRequest.Builder.
 */
package org.lorvaria.mediation.openapi;

import brimeren.AdViewType;

public final class MediationSplashAdRequest {
    final AdViewType type;
    final long timeoutMillis;

    private MediationSplashAdRequest(Builder builder) {
        type = builder.type;
        timeoutMillis = builder.timeoutMillis;
    }

    public static final class Builder {
        private final AdViewType type;
        private long timeoutMillis;

        public Builder(AdViewType type) {
            this.type = type;
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public MediationSplashAdRequest build() {
            return new MediationSplashAdRequest(this);
        }
    }
}
