/*
 * Stand-in for the ad mediation SDK's load listener of a splash ad (l.a(listener)).
 */
package brimeren;

import org.lorvaria.mediation.openapi.l;

public interface SplashAdListener {

    void onAdFailed(AdErrorCode errorCode);

    /** The ad is ready; l.a() shows it. */
    void onAdLoaded(l splashAd, boolean cached);

    void onSourceFailed(AdSource source, AdErrorCode errorCode);
}
