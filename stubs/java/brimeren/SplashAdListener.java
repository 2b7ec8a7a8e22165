/*
 * Stand-in for the ad mediation SDK's load listener of a splash ad
 * (MediationSplashAd.setLoadListener(listener)).
 */
package brimeren;

import org.lorvaria.mediation.openapi.MediationSplashAd;

public interface SplashAdListener {

    void onAdFailed(AdErrorCode errorCode);

    /** The ad is ready; show() shows it. */
    void onAdLoaded(MediationSplashAd splashAd, boolean cached);

    void onSourceFailed(AdSource source, AdErrorCode errorCode);
}
