/*
 * Stand-in for the ad mediation SDK's native ad request: the ad shape, how many ads are wanted
 * and whether their images are to be fetched before the ads are handed over. Built with
 * NativeAdRequest.Builder.
 */
package org.lorvaria.mediation.openapi;

import brimeren.NativeAdType;

public final class NativeAdRequest {
    final NativeAdType type;
    final int count;
    final boolean prefetchImages;

    private NativeAdRequest(Builder builder) {
        this.type = builder.type;
        this.count = builder.count;
        this.prefetchImages = builder.prefetchImages;
    }

    public static final class Builder {
        private final NativeAdType type;
        private int count = 1;
        private boolean prefetchImages;

        public Builder(NativeAdType type) {
            this.type = type;
        }

        /** How many ads the request asks for. */
        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setPrefetchImages(boolean prefetchImages) {
            this.prefetchImages = prefetchImages;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
