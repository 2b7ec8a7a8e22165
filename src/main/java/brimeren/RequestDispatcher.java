package brimeren;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs request use cases off the UI thread: the use case gets its request values, the parser for
 * the reply and a callback, runs on a small pool, and whatever it reports reaches the caller's
 * callback on the UI thread.
 */
public final class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /** callback may be null when the caller does not care about the reply. */
    public <Q extends RequestUseCase.RequestValues, P extends RequestUseCase.ResponseValues> void execute(
            final RequestUseCase<Q, P> useCase, Q values, ResponseParser parser,
            final RequestUseCase.UseCaseCallback<P> callback) {
        useCase.setRequest(values);
        useCase.setView(parser);
        useCase.setCaseCallback(new RequestUseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                post(() -> {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onError(ResponseCode code) {
                post(() -> {
                    if (callback != null) {
                        callback.onError(code);
                    }
                });
            }

            @Override
            public void onNext(P response) {
                post(() -> {
                    if (callback != null) {
                        callback.onNext(response);
                    }
                });
            }
        });
        executor.execute(useCase::run);
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
