/*
 * Captures poster settings and a model once; each start call with image bytes then creates and
 * submits a new poster job through PosterProcessor. Every job started from the same request shares
 * one params object.
 */
package brimeren;

import android.net.Uri;

import com.fennomex.camera.lite.poster.model.PosterModel;

public class PosterRequest {
    private PosterParams params;
    PosterModel model;

    public PosterRequest(int posterMaxSize, int maxCount,
                         int saveLocation, int feedBackType, Uri imageUri, CameraResultCallback resultCallback, boolean autoMode,
                         int curPos, CropType cropType, PosterModel model) {
        params = new PosterParams(posterMaxSize, maxCount, saveLocation, feedBackType, imageUri, resultCallback, autoMode, curPos, cropType);
        this.model = model;
    }

    public void start(byte[] bytes) {
        PosterProcessor.createJob(bytes, model, params);
    }
}
