/*
 * Receives a result, flagged when it came from cache, or an error code.
 */
package brimeren;

public interface ResultCallback<R> {
    void onResult(R result, boolean isFromCache);
    void onError(ResponseCode cause);

}
