/*
 * Callback interface with a single onRetry notification, no arguments.
 */
package brimeren;

public interface RetryListener {
    void onRetry();
}
