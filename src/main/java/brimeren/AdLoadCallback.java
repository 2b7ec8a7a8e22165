package brimeren;

import org.lorvaria.mediation.openapi.g;

/**
 * Callback for one ad request; onAdReceived carries the loaded ad.
 */
public interface AdLoadCallback {

    void onAdReceived(final g ad);

    void onAdFailed();

    void onAdStart();
}
