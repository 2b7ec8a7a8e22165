/*
 * Stand-in for the ad mediation SDK's load listener of a native ad request
 * (MediationNativeAdLoader.setListener(listener)); the loaders of the app take it in this one form.
 */
package brimeren;

import org.lorvaria.mediation.openapi.NativeAd;

public interface NativeAdLoadListener {

    /** An ad arrived; cached is true when it came from the SDK's cache rather than a request. */
    void onAdLoaded(NativeAd ad, boolean cached);

    /** The request failed with no ad. */
    void onAdFailed(AdErrorCode errorCode, AdRequestInfo info);

    /** The request went out to the ad source that info names. */
    void onAdRequested(AdRequestInfo info);
}
