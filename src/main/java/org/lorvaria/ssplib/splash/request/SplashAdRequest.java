package org.lorvaria.ssplib.splash.request;

/**
 * What a splash ad load asks for: the slot (position id) and how many seconds the ad shows.
 */
public class SplashAdRequest {

    private static final int DEFAULT_SHOW_TIME_SECOND = 5;

    private final String positionId;
    private final int showTimeSecond;

    private SplashAdRequest(Builder builder) {
        positionId = builder.positionId;
        showTimeSecond = builder.showTimeSecond;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getShowTimeSecond() {
        return showTimeSecond;
    }

    public static class Builder {
        private final String positionId;
        private int showTimeSecond = DEFAULT_SHOW_TIME_SECOND;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setShowTimeSecond(int showTimeSecond) {
            this.showTimeSecond = showTimeSecond;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
