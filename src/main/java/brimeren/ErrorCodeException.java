/*
 * Exception carrying an integer error code set by its package-private constructor.
 */
package brimeren;

public class ErrorCodeException extends Exception {

    private final int errorCode;

    ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
