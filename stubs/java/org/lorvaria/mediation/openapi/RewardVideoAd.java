/*
 * Stand-in for the ad mediation SDK's reward video: new RewardVideoAd(context, unit, placement),
 * a listener, load(), then show() plays it. The stand-in's video is ready as soon as it is loaded
 * and plays for PLAY_MILLIS without a screen of its own; played to its end, it earns its reward
 * (onRewarded) and closes (onClosed).
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    static final long PLAY_MILLIS = 5000L;

    public interface Listener {
        void onShown();

        /** The video was watched to its end: its reward is due. */
        void onRewarded();

        void onClosed();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final String placementId;
    private Listener listener;
    private boolean loaded;
    private boolean playing;

    public RewardVideoAd(Context context, String unitId, String placementId) {
        this.unitId = unitId;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Plays a loaded video; returns false when none is loaded or one is playing. */
    public boolean show() {
        if (!loaded || playing) {
            return false;
        }
        loaded = false;
        playing = true;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onShown();
            }
        });
        mainHandler.postDelayed(() -> {
            playing = false;
            if (listener != null) {
                listener.onRewarded();
                listener.onClosed();
            }
        }, PLAY_MILLIS);
        return true;
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
        playing = false;
    }
}
