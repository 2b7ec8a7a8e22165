package brimeren;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.fennomex.camera.lite.model.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens cameras through android.hardware.Camera. A camera is used through its CameraWrapper,
 * which the preview views share with CameraPool; CameraPool releases it.
 */
public class CameraManager {
    private static final String TAG = "CameraManager";

    /**
     * Opens camera id. A camera the service refuses (in use, or no permission) gives
     * CameraOpenException; an id the device does not have gives CameraStartException.
     */
    static CameraWrapper open(int id) throws CameraOpenException, CameraStartException {
        if (id < 0 || id >= Camera.getNumberOfCameras()) {
            throw new CameraStartException("no camera " + id);
        }
        Camera camera;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            throw new CameraOpenException("camera " + id + " refused", e);
        }
        if (camera == null) {
            throw new CameraOpenException("camera " + id + " refused", null);
        }
        return new CameraWrapper(camera);
    }

    /**
     * One open camera. Parameters read through getCameraParameters are a copy: changes reach the
     * device only through applyParameters. Driver errors from the calls are logged, not thrown,
     * so a rejected setting leaves the preview running.
     */
    public static class CameraWrapper {
        private final Camera camera;
        private ZoomHelper zoomHelper;
        private Size targetPreviewSize;
        private Size targetPictureSize;

        CameraWrapper(Camera camera) {
            this.camera = camera;
        }

        /**
         * Always false: this wrapper drives the legacy camera API, so every caller takes its
         * Camera.Parameters branch.
         */
        public boolean isCamera2() {
            return false;
        }

        public Camera.Parameters getCameraParameters() {
            try {
                return camera.getParameters();
            } catch (RuntimeException e) {
                Log.w(TAG, "getParameters", e);
                return null;
            }
        }

        /**
         * reason tells what changed, for the log: 0 a setting, 1 focus areas, 2 sizes.
         */
        public void applyParameters(Camera.Parameters parameters, int reason) {
            if (parameters == null) {
                return;
            }
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Log.w(TAG, "setParameters(" + reason + ")", e);
            }
        }

        /**
         * Flash modes as the menu numbers them: 0 auto, 1 off, 2 on, 3 torch. A mode the camera
         * does not list is skipped.
         */
        public void applyFlashMode(Camera.Parameters parameters, int flashMode) {
            String mode = toFlashMode(flashMode);
            List<String> supported = parameters.getSupportedFlashModes();
            if (mode == null || supported == null || !supported.contains(mode)) {
                return;
            }
            parameters.setFlashMode(mode);
            applyParameters(parameters, 0);
        }

        public void setFlashMode(int flashMode) {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters != null) {
                applyFlashMode(parameters, flashMode);
            }
        }

        public String getFlashMode() {
            Camera.Parameters parameters = getCameraParameters();
            return parameters != null ? parameters.getFlashMode() : null;
        }

        static String toFlashMode(int flashMode) {
            switch (flashMode) {
                case 0:
                    return Camera.Parameters.FLASH_MODE_AUTO;
                case 1:
                    return Camera.Parameters.FLASH_MODE_OFF;
                case 2:
                    return Camera.Parameters.FLASH_MODE_ON;
                case 3:
                    return Camera.Parameters.FLASH_MODE_TORCH;
                default:
                    return null;
            }
        }

        public void autoFocus(Camera.AutoFocusCallback callback) {
            try {
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                Log.w(TAG, "autoFocus", e);
            }
        }

        public void cancelAutoFocus() {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "cancelAutoFocus", e);
            }
        }

        public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback callback) {
            try {
                camera.setAutoFocusMoveCallback(callback);
            } catch (RuntimeException e) {
                Log.w(TAG, "setAutoFocusMoveCallback", e);
            }
        }

        /**
         * Focuses and meters on rect, in the camera's -1000..1000 area coordinates.
         */
        public void setFocusArea(Rect rect) {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters == null) {
                return;
            }
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(rect, 1000));
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            applyParameters(parameters, 1);
        }

        public void setDisplayOrientation(int degrees) {
            try {
                camera.setDisplayOrientation(degrees);
            } catch (RuntimeException e) {
                Log.w(TAG, "setDisplayOrientation", e);
            }
        }

        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "setPreviewTexture", e);
            }
        }

        public void setPreviewCallback(Camera.PreviewCallback callback) {
            camera.setPreviewCallback(callback);
        }

        public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
            camera.setZoomChangeListener(listener);
        }

        public void setErrorCallback(Camera.ErrorCallback callback) {
            camera.setErrorCallback(callback);
        }

        public void startPreview() {
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "startPreview", e);
            }
        }

        public void stopPreview() {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.w(TAG, "stopPreview", e);
            }
        }

        /**
         * The JPEG arrives in jpegCallback; the preview stops until startPreview is called again.
         */
        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpegCallback) {
            camera.takePicture(shutter, null, jpegCallback);
        }

        public List<Size> getSupportedPreviewSizes() {
            Camera.Parameters parameters = getCameraParameters();
            return parameters != null ? toSizes(parameters.getSupportedPreviewSizes()) : new ArrayList<Size>();
        }

        public List<Size> getSupportedPictureSizes() {
            Camera.Parameters parameters = getCameraParameters();
            return parameters != null ? toSizes(parameters.getSupportedPictureSizes()) : new ArrayList<Size>();
        }

        static List<Size> toSizes(List<Camera.Size> sizes) {
            List<Size> result = new ArrayList<>();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    result.add(new Size(size.width, size.height));
                }
            }
            return result;
        }

        /**
         * The preview size wanted for the screen; setPreviewSize falls back to it when given
         * none.
         */
        public void setTargetPreviewSize(Size size) {
            targetPreviewSize = size;
        }

        public void setTargetPictureSize(Size size) {
            targetPictureSize = size;
        }

        public void setPreviewSize(Size size) {
            Size chosen = size != null ? size : targetPreviewSize;
            Camera.Parameters parameters = getCameraParameters();
            if (chosen != null && parameters != null) {
                parameters.setPreviewSize(chosen.getWidth(), chosen.getHeight());
                applyParameters(parameters, 2);
            }
        }

        public void setPictureSize(Size size) {
            Size chosen = size != null ? size : targetPictureSize;
            Camera.Parameters parameters = getCameraParameters();
            if (chosen != null && parameters != null) {
                parameters.setPictureSize(chosen.getWidth(), chosen.getHeight());
                applyParameters(parameters, 2);
            }
        }

        public void setZoomHelper(ZoomHelper zoomHelper) {
            this.zoomHelper = zoomHelper;
        }

        /**
         * The largest zoom ratio, 1 when the camera cannot zoom. A ratio list of 100, 150, 400
         * gives 4.
         */
        public float getMaxZoomRatio() {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters == null || !parameters.isZoomSupported() || parameters.getZoomRatios() == null) {
                return 1f;
            }
            List<Integer> ratios = parameters.getZoomRatios();
            return ratios.get(ratios.size() - 1) / 100f;
        }

        /**
         * Zooms to the supported step closest to ratio (1 = no zoom).
         */
        public void setZoom(float ratio) {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters == null || !parameters.isZoomSupported()) {
                return;
            }
            ZoomHelper helper = zoomHelper != null ? zoomHelper : new ZoomHelper();
            parameters.setZoom(helper.toZoomIndex(parameters.getZoomRatios(), ratio));
            applyParameters(parameters, 0);
        }

        /**
         * The camera state a photo was taken with, for the take event: flash, focus mode and zoom.
         */
        public Bundle getPhotoData() {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters == null) {
                return null;
            }
            Bundle data = new Bundle();
            data.putString("flash_mode_s", parameters.getFlashMode());
            data.putString("focus_mode_s", parameters.getFocusMode());
            if (parameters.isZoomSupported()) {
                data.putInt("zoom_l", parameters.getZoom());
            }
            return data;
        }

        void release() {
            try {
                camera.setPreviewCallback(null);
                camera.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release", e);
            }
        }
    }
}
