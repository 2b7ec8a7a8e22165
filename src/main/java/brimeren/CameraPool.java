package brimeren;

import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.model.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one camera the app has open. Opening another closes the previous one first, so the
 * camera screen and the face-swap screen never hold the device at the same time.
 */
public class CameraPool {
    private static final CameraPool instance = new CameraPool();
    /**
     * The crops the camera is offered in, in the order they are preferred.
     */
    private static final CropType[] CAMERA_CROPS = {CropType.CROP_TYPE_4_3, CropType.CROP_TYPE_16_9};

    private CameraManager.CameraWrapper current;

    private CameraPool() {
    }

    public static CameraPool getInstance() {
        return instance;
    }

    public synchronized CameraManager.CameraWrapper open(int cameraId) throws CameraOpenException, CameraStartException {
        release();
        current = CameraManager.open(cameraId);
        return current;
    }

    /**
     * Releases the open camera; without one this does nothing.
     */
    public synchronized void release() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /**
     * The camera crops (4:3, 16:9) for which the open camera has both a preview and a picture
     * size within 5 % of the ratio. Null without an open camera.
     */
    public synchronized List<CropType> getSupportedCropTypes() {
        if (current == null) {
            return null;
        }
        List<Size> previewSizes = current.getSupportedPreviewSizes();
        List<Size> pictureSizes = current.getSupportedPictureSizes();
        List<CropType> supported = new ArrayList<>();
        for (CropType crop : CAMERA_CROPS) {
            AspectRatio ratio = CropType.toAspectRatio(crop);
            if (hasRatio(previewSizes, ratio) && hasRatio(pictureSizes, ratio)) {
                supported.add(crop);
            }
        }
        return supported;
    }

    private static boolean hasRatio(List<Size> sizes, AspectRatio ratio) {
        for (Size size : sizes) {
            if (ratio.matchWithTolerance(size, 0.05f)) {
                return true;
            }
        }
        return false;
    }
}
