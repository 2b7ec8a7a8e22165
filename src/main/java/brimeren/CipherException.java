package brimeren;

/**
 * Encrypting a request with the account's key failed.
 */
public class CipherException extends Exception {
    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
