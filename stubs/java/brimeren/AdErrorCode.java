/*
 * Stand-in for the ad mediation SDK's error codes.
 */
package brimeren;

public enum AdErrorCode {
    /** The request was made on a loader that had been destroyed. */
    LOADER_DESTROYED,
    /** The ad was not loaded within the request's time-out. */
    NETWORK_TIMEOUT,
    /** No ad source had an ad for the placement. */
    NO_FILL
}
