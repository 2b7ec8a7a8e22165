package org.zeus;

/**
 * Result of one request run by {@link h}: a is the result code (0 = the server answered and the
 * parser gave a value, negative otherwise), b the HTTP status (-1 when no answer came), c the
 * parsed value.
 */
public class k<T> {
    /** The request never reached the server. */
    public static final int CODE_NETWORK = -1;
    /** The server answered with a status outside 2xx. */
    public static final int CODE_HTTP = -2;
    /** The parser gave no value. */
    public static final int CODE_PARSE = -3;

    public int a;
    public int b = -1;
    public T c;

    public k(T value) {
        this.c = value;
    }

    /** A result without value. */
    static <T> k<T> failure(int code) {
        k<T> result = new k<>((T) null);
        result.a = code;
        return result;
    }
}
