/*
 * Bundles one poster request (image bytes, parameters, model, strength and the current global flip
 * and mirror flags) and starts it as soon as it is built. Builder.build creates the job, builds a
 * PosterPipeline over it, wraps that in a PosterTask and submits it to the shared PosterProcessor;
 * the Future is recorded in FutureCache under the job's result key. The job owns one PosterResult,
 * and its bitmap and output bytes are set through the job.
 */
package brimeren;

import android.graphics.Bitmap;

import com.fennomex.camera.lite.poster.model.PosterModel;

import java.util.concurrent.Future;

public class PosterJob {
    private PosterParams params;
    private byte[] bytes;
    boolean flipped;
    boolean mirrored;
    float strength;

    /**
     * The one result this job fills in; its key names the job's entry in FutureCache.
     */
    private PosterResult result = new PosterResult();

    public float getStrength() {
        return strength;
    }

    public String getResultKey() {
        return result.getKey();
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public PosterModel getModel() {
        return model;
    }

    PosterModel model;

    public PosterParams getParams() {
        return params;
    }

    public PosterResult getResult() {
        return result;
    }

    public PosterJob(Builder builder) {
        params = builder.params;
        bytes = builder.bytes;
        // Flip and mirror are copied from Config when the job is made, so later Config changes do
        // not affect it.
        flipped = Config.flipped;
        mirrored = Config.mirrored;
        model = builder.model;
        strength = builder.strength;
    }

    public void setBitmap(Bitmap bitmap) {
        result.setBitmap(bitmap);
    }

    /**
     * The Future goes into FutureCache only after submit returns, so the task may already be
     * running or done by then.
     */
    public void run(PosterTask action) {
        Future<PosterResult> future = PosterProcessor.getInstance().submit(action);
        FutureCache.getInstance().putFuture(result, future);
    }

    /**
     * Stores the bytes on the result, not on the job; getBytes still returns the input bytes.
     */
    public void setBytes(byte[] bytes) {
        result.setBytes(bytes);
    }

    public static class Builder {
        private PosterParams params;
        private byte[] bytes;
        private PosterModel model;
        private float strength;

        /**
         * The job is submitted before build returns; there is no separate start call.
         */
        public PosterJob build() {
            PosterJob job = new PosterJob(this);
            PosterTask action = new PosterTask(PosterPipeline.of(job).build(job));
            job.run(action);
            return job;
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder setStrength(float strength) {
            this.strength = strength;
            return this;
        }

        public Builder setParams(PosterParams params) {
            this.params = params;
            return this;
        }

        public Builder setModel(PosterModel model) {
            this.model = model;
            return this;
        }
    }
}
