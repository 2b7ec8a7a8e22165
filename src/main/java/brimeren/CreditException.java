package brimeren;

/**
 * A credit-centre answer that carries an error: the server's error code and message.
 */
public class CreditException extends Exception {
    public final int code;

    public CreditException(int code, String message) {
        super(message);
        this.code = code;
    }
}
