/*
 * Lazily created single owner of the PosterExecutor that runs poster tasks. createJob builds a
 * job, and building it submits it, using Config's current default strength. submit hands a task to
 * the executor and returns its Future. The executor gets an error listener whose body is empty.
 */
package brimeren;

import com.fennomex.camera.lite.poster.model.PosterModel;

import java.util.concurrent.Future;

public class PosterProcessor {
    private static volatile PosterProcessor instance;
    private PosterExecutor executor;
    private PosterExecutor.ErrorListener listener = new PosterExecutor.ErrorListener() {
        @Override
        public void onError(Throwable throwable) {
        }
    };

    private PosterProcessor() {
        executor = PosterExecutor.create(listener);
    }

    public static PosterProcessor getInstance() {
        if (instance == null) {
            synchronized (PosterProcessor.class) {
                if (instance == null) {
                    instance = new PosterProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Strength is read from Config at call time, so it is -1.0 unless Config was changed.
     */
    public static PosterJob createJob(byte[] bytes, PosterModel model, PosterParams params) {
        return new PosterJob.Builder().setBytes(bytes).setParams(params).setModel(model).setStrength(Config.defaultStrength).build();
    }

    public Future<PosterResult> submit(PosterTask workItem) {
        return executor.submit(workItem);
    }
}
