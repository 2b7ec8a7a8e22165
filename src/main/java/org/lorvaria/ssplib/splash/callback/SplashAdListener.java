package org.lorvaria.ssplib.splash.callback;

import org.lorvaria.ssplib.splash.error.AdErrorCode;
import org.lorvaria.ssplib.splash.model.SplashAd;

/**
 * Hears the end of a SplashAdLoader load, on the main thread.
 */
public interface SplashAdListener {

    void onAdLoaded(SplashAd splashAd);

    void onFailed(AdErrorCode errorCode);
}
