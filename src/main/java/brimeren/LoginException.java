package brimeren;

/**
 * A login that cannot start, e.g. without an activity to run it from.
 */
public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
