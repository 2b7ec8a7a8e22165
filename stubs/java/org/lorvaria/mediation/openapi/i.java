/*
 * Stand-in for the ad mediation SDK's native ad request: the ad shape, how many ads are wanted
 * and whether their images are to be fetched before the ads are handed over. Built with i.a.
 */
package org.lorvaria.mediation.openapi;

import brimeren.NativeAdType;

public final class i {
    final NativeAdType type;
    final int count;
    final boolean prefetchImages;

    private i(a builder) {
        this.type = builder.type;
        this.count = builder.count;
        this.prefetchImages = builder.prefetchImages;
    }

    public static final class a {
        private final NativeAdType type;
        private int count = 1;
        private boolean prefetchImages;

        public a(NativeAdType type) {
            this.type = type;
        }

        /** How many ads the request asks for. */
        public a a(int count) {
            this.count = count;
            return this;
        }

        public a a(boolean prefetchImages) {
            this.prefetchImages = prefetchImages;
            return this;
        }

        public i a() {
            return new i(this);
        }
    }
}
