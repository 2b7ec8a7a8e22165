/*
 * Stand-in for the ad mediation SDK's native ad loader: new MediationNativeAdLoader(context,
 * unit id, strategy, request), a listener with setListener(listener), then load(). Every request
 * is filled with one plain ad (NativeAd), handed to the listener on the main thread after
 * onAdRequested.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import brimeren.AdRequestInfo;
import brimeren.NativeAdLoadListener;

public class MediationNativeAdLoader {
    /** The source type and source that the stand-in names as serving its ads. */
    static final String SOURCE_TYPE = "native";
    static final String SOURCE = "stand-in";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final String strategy;
    private final NativeAdRequest request;
    private NativeAdLoadListener listener;

    public MediationNativeAdLoader(Context context, String unitId, String strategy,
            NativeAdRequest request) {
        this.unitId = unitId;
        this.strategy = strategy;
        this.request = request;
    }

    public void setListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    /** Sends the request; the result arrives on the main thread. */
    public void load() {
        final NativeAdLoadListener target = listener;
        if (target == null) {
            return;
        }
        final AdRequestInfo info = new AdRequestInfo(unitId, strategy, SOURCE_TYPE, SOURCE);
        mainHandler.post(() -> {
            target.onAdRequested(info);
            target.onAdLoaded(new NativeAd(), false);
        });
    }
}
