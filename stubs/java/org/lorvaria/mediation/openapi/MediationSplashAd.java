/*
 * Stand-in for the ad mediation SDK's splash ad: new MediationSplashAd(context, placement, strategy,
 * container, request), a load listener with setLoadListener(SplashAdListener), then load(). The
 * stand-in has one ad source, the app's SSP library (org.lorvaria.ssplib: SplashAdLoader asks the
 * sspsdk.prop server for the placement); show() shows the loaded ad in the container, and
 * setEventListener(SplashAdEventListener) hears that it was shown, clicked, skipped or ran its
 * time. destroy() destroys it.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.view.ViewGroup;

import brimeren.AdErrorCode;
import brimeren.SplashAdEventListener;
import brimeren.SplashAdListener;

import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.splash.callback.SplashAdInteractionListener;
import org.lorvaria.ssplib.splash.loader.SplashAdLoader;
import org.lorvaria.ssplib.splash.model.SplashAd;
import org.lorvaria.ssplib.splash.request.SplashAdRequest;

public class MediationSplashAd {
    /** Seconds the ad shows before it finishes by itself. */
    static final int SHOW_SECONDS = 5;

    private final Context context;
    private final String placementId;
    private final ViewGroup container;
    private SplashAdListener loadListener;
    private SplashAdEventListener eventListener;
    private SplashAd ad;
    private boolean destroyed;

    public MediationSplashAd(Context context, String placementId, String strategy,
            ViewGroup container, MediationSplashAdRequest request) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.container = container;
    }

    public void setLoadListener(SplashAdListener listener) {
        this.loadListener = listener;
    }

    public void setEventListener(SplashAdEventListener listener) {
        this.eventListener = listener;
    }

    /** Loads the ad; the listener hears of it on the main thread. */
    public void load() {
        SspSdk.init(context);
        SplashAdLoader loader = new SplashAdLoader(context,
                new SplashAdRequest.Builder(placementId).setShowTimeSecond(SHOW_SECONDS).build());
        loader.setAdListener(new org.lorvaria.ssplib.splash.callback.SplashAdListener() {
            @Override
            public void onAdLoaded(SplashAd splashAd) {
                if (loadListener == null) {
                    return;
                }
                if (destroyed) {
                    loadListener.onAdFailed(AdErrorCode.LOADER_DESTROYED);
                    return;
                }
                ad = splashAd;
                loadListener.onAdLoaded(MediationSplashAd.this, false);
            }

            @Override
            public void onFailed(org.lorvaria.ssplib.splash.error.AdErrorCode errorCode) {
                if (loadListener != null) {
                    loadListener.onAdFailed(destroyed ? AdErrorCode.LOADER_DESTROYED : AdErrorCode.NO_FILL);
                }
            }
        });
        loader.load();
    }

    /** Shows the loaded ad in the container. */
    public void show() {
        if (destroyed || ad == null || container == null) {
            return;
        }
        ad.setInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (eventListener != null) {
                    eventListener.onAdShown();
                }
            }

            @Override
            public void onAdClick() {
                if (eventListener != null) {
                    eventListener.onAdClicked();
                }
            }

            @Override
            public void onAdSkip() {
                if (eventListener != null) {
                    eventListener.onAdSkipped();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (eventListener != null) {
                    eventListener.onAdFinished();
                }
            }
        });
        ad.show(container);
    }

    /** Destroys the ad: it sends no more events. */
    public void destroy() {
        destroyed = true;
        if (ad != null) {
            ad.destroy();
        }
        eventListener = null;
        loadListener = null;
    }
}
