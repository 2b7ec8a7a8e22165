/*
 * Declares callbacks for a single ad load: start, received ad and failure.
 */
package brimeren;

import org.lorvaria.mediation.openapi.NativeAd;

public interface AdLoadCallback {

    void onAdReceived(final NativeAd ad);

    void onAdFailed();

    void onAdStart();
}
