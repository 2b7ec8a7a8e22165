package org.zeus;

/**
 * Result of one request run by {@link RequestRunner}: code is the result code (0 = the server
 * answered and the parser gave a value, negative otherwise), httpStatus the HTTP status (-1 when no
 * answer came), value the parsed value.
 */
public class RequestResult<T> {
    /** The request never reached the server. */
    public static final int CODE_NETWORK = -1;
    /** The server answered with a status outside 2xx. */
    public static final int CODE_HTTP = -2;
    /** The parser gave no value. */
    public static final int CODE_PARSE = -3;

    public int code;
    public int httpStatus = -1;
    public T value;

    public RequestResult(T value) {
        this.value = value;
    }

    /** A result without value. */
    static <T> RequestResult<T> failure(int code) {
        RequestResult<T> result = new RequestResult<>((T) null);
        result.code = code;
        return result;
    }
}
