package org.lorvaria.ssplib.splash.error;

/**
 * Why a splash ad did not load.
 */
public enum AdErrorCode {
    /** The server did not answer with HTTP 200. */
    SERVER_ERROR,
    /** The answer could not be read. */
    RESPONSE_EMPTY_DATA,
    /** The server refused the request's parameters (code 2). */
    PARAMETER_INVALID,
    /** The server has no ad for the slot (code 3, 6004, 6005). */
    NO_FILL,
    /** Any other code. */
    UNDEFINED_ERROR
}
