package brimeren;

/**
 * Hears one credit-centre request: onStart before it goes out, then onSuccess or onFailure
 * (error code, message), then onFinish.
 */
public interface TaskCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(int errorCode, String message);

    void onFinish();
}
