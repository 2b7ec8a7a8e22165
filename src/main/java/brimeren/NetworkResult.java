/*
 * Request outcomes; ErrorMapper produces every value except USAGE_LIMIT_REACHED.
 */
package brimeren;

public enum NetworkResult {
    NO_NETWORK,
    REQUEST_ERROR,
    NONE_DATA,
    USAGE_LIMIT_REACHED,
    SUCCESS
}
