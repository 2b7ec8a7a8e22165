/*
 * Reports the outcome of a load as plain success or failure, with no details.
 */
package brimeren;

public interface LoadCallback {

    void onLoaded();

    void onFailed();
}
