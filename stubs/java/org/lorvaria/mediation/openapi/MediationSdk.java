/*
 * Stand-in for the ad mediation SDK's state: MediationSdk.canServeAds() tells whether the SDK can
 * serve ads. The stand-in serves its plain ads without any set-up, so it always can.
 */
package org.lorvaria.mediation.openapi;

public final class MediationSdk {
    private MediationSdk() {
    }

    public static boolean canServeAds() {
        return true;
    }
}
