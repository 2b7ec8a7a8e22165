package brimeren;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The work of one camera JPEG on its way to the completion page: the bytes are kept as they came
 * from the camera, a FilterConfig is made from how they were taken, and the callback is told (on
 * the main thread) under which key FutureCache holds the result.
 */
public class PosterPipeline {
    private final PosterJob job;

    private PosterPipeline(PosterJob job) {
        this.job = job;
    }

    public static PosterPipeline of(PosterJob job) {
        return new PosterPipeline(job);
    }

    public Callable<PosterResult> build(final PosterJob target) {
        return new Callable<PosterResult>() {
            @Override
            public PosterResult call() {
                final PosterParams params = target.getParams();
                target.setBytes(target.getBytes());
                target.getResult().setFilterConfig(new FilterConfig(params.getCropType(), params.isFrontCamera(),
                        target.isMirrored(), target.getStrength(), target.getModel()));
                final CameraResultCallback callback = params.getResultCallback();
                if (callback != null) {
                    final String key = target.getResultKey();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPhotoSaved(null, key, params.getFilterId(),
                                    params.getPictureWidth(), params.getPictureHeight());
                        }
                    });
                }
                return target.getResult();
            }
        };
    }
}
