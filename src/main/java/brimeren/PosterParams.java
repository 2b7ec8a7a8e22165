package brimeren;

import android.net.Uri;

/**
 * What a poster job needs besides the JPEG: how the picture was taken (rotation, size, camera
 * facing, crop), the filter chosen for it and where the result goes.
 */
public class PosterParams {
    private final int posterMaxSize;
    private final int rotation;
    private final int pictureHeight;
    private final int pictureWidth;
    private final Uri outputUri;
    private final CameraResultCallback resultCallback;
    private final boolean frontCamera;
    private final int filterId;
    private final CropType cropType;

    /**
     * posterMaxSize 0 leaves the picture at its own size.
     */
    public PosterParams(int posterMaxSize, int rotation, int pictureHeight, int pictureWidth, Uri outputUri,
                        CameraResultCallback resultCallback, boolean frontCamera, int filterId, CropType cropType) {
        this.posterMaxSize = posterMaxSize;
        this.rotation = rotation;
        this.pictureHeight = pictureHeight;
        this.pictureWidth = pictureWidth;
        this.outputUri = outputUri;
        this.resultCallback = resultCallback;
        this.frontCamera = frontCamera;
        this.filterId = filterId;
        this.cropType = cropType;
    }

    public int getPosterMaxSize() {
        return posterMaxSize;
    }

    public int getRotation() {
        return rotation;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public CameraResultCallback getResultCallback() {
        return resultCallback;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int getFilterId() {
        return filterId;
    }

    public CropType getCropType() {
        return cropType;
    }
}
