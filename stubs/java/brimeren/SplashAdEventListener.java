/*
 * Stand-in for the ad mediation SDK's event listener of a shown splash ad.
 */
package brimeren;

public interface SplashAdEventListener {

    /** The user pressed skip. */
    void onAdSkipped();

    /** The ad ran its full time. */
    void onAdFinished();

    void onAdShown();

    void onAdClicked();
}
