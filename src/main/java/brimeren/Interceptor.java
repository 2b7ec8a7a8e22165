package brimeren;

/**
 * Looks at a request before it goes out and at the answer when it comes back; either may return
 * a replacement, or null to keep it.
 */
public interface Interceptor {
    Object processRequest(Object request) throws Exception;

    Object processResponse(Object response) throws Exception;
}
