/*
 * Stand-in for the ad mediation SDK's event listener of one native ad
 * (NativeAd.setEventListener(listener)).
 */
package brimeren;

public interface NativeAdEventListener {

    /** The ad was seen: its view is on screen. */
    void onImpressed();

    void onClicked();

    /** The user closed the ad through its ad-choice control; the SDK has hidden its view. */
    void onDismissed();
}
