package com.fennomex.camera.lite.credit;

/**
 * Hears how a reward video loaded through RewardVideoAds ended.
 */
public interface CreditAdListener {

    /**
     * The video was watched to its end, so its reward is due. Nothing happens by default.
     */
    default void onRewarded() {
    }

    /**
     * The video was closed, watched to its end or not. Nothing happens by default.
     */
    default void onAdClosed() {
    }
}
