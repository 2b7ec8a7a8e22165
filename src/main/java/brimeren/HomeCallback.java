/*
 * Lets a host ask whether an ad is shown, and pushes coin balance updates along with an error
 * code.
 */
package brimeren;

public interface HomeCallback {

    boolean isAdShown();

    void onCreditUpdated(int coins, int errorCode);

}
