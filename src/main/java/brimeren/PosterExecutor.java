package brimeren;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs poster work one job at a time on a background thread. A job that throws is reported to
 * the error listener; its future then fails with the same error.
 */
public class PosterExecutor {
    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ErrorListener listener;

    private PosterExecutor(ErrorListener listener) {
        this.listener = listener;
    }

    public static PosterExecutor create(ErrorListener listener) {
        return new PosterExecutor(listener);
    }

    public Future<PosterResult> submit(final PosterTask task) {
        return executor.submit(new Callable<PosterResult>() {
            @Override
            public PosterResult call() throws Exception {
                try {
                    return task.call();
                } catch (Exception | Error e) {
                    listener.onError(e);
                    throw e;
                }
            }
        });
    }
}
