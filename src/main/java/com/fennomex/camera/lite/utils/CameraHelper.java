/*
 * Finds which camera to open, caches the size lists and the chosen preview size, and turns device
 * rotation into camera orientation degrees, all through static state. findCameraId stores the
 * picked index in cameraId, which getDisplayOrientation and getPictureOrientation read, so it must
 * run before either. chooseSizes fills pictureSizes and previewSizes and sets selectedSize from
 * the picture quality stored in CameraSettings. The two findClosest methods then search those
 * arrays and return null until chooseSizes has run with a non-null list. hasFlashFeature scans the
 * system feature list once and caches the outcome.
 */
package com.fennomex.camera.lite.utils;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.model.AspectRatio;
import com.fennomex.camera.lite.model.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
    /**
     * Stays -1 until findCameraId finds a camera; the orientation methods pass it straight to
     * Camera.getCameraInfo.
     */
    public static int cameraId = -1;

    /**
     * Holds picture sizes no larger than 3379 on either side, rebuilt by each chooseSizes call
     * that gets a non-null list.
     */
    public static Size[] pictureSizes;
    /**
     * Holds the preview sizes that matched the requested ratio, sorted largest area first whenever
     * at least one matched.
     */
    public static Size[] previewSizes;
    /**
     * Keeps its last value when a chooseSizes call picks nothing, so a caller may get a size
     * chosen for an earlier ratio.
     */
    public static Size selectedSize;
    /**
     * Null until hasFlashFeature first runs; afterwards it holds either the flash feature name or
     * an empty marker meaning the lookup found nothing.
     */
    private static String flashFeatureName;

    public static boolean hasFrontCamera(Camera.CameraInfo cameraInfo) {
        // cameraInfo is overwritten with each camera's data, so after a true return it describes
        // the front camera; an exception while querying also answers true.
        try {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    public static boolean hasFlashFeature() {
        boolean hasCameraFlash = false;
        // Once a lookup has run, answers from the cached name: only the flash feature name yields
        // true, the empty marker yields false.
        if (flashFeatureName != null) {
            return "android.hardware.camera.flash".equals(flashFeatureName);
        }

        // If the package manager or its feature list is null, the loop is skipped and the empty
        // marker is cached, so later calls answer false without asking again.
        PackageManager pm = CameraApp.getGlobalContext().getPackageManager();
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo feature : features) {
                    if (feature != null) {
                        if ("android.hardware.camera.flash".equals(feature.name)) {
                            hasCameraFlash = true;
                            flashFeatureName = feature.name;
                            break;
                        }
                    }

                }
            }
        }

        if (!hasCameraFlash) {
            flashFeatureName = "";
        }

        return hasCameraFlash;
    }

    public static int findCameraId(Camera.CameraInfo cameraInfo, boolean frontCamera) {
        // Fills cameraInfo and cameraId as it searches; an exception from the camera service is
        // swallowed and the current cameraId is returned, which stays -1 when nothing was ever
        // found.
        try {
            if (frontCamera) {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        break;
                    }
                }
                // Falls back to the first back camera only while cameraId is still -1.
                if (cameraId == -1) {
                    findBackCamera(cameraInfo);
                }
            } else {
                findBackCamera(cameraInfo);
            }
        } catch (Exception e) {
            // Do nothing
        }

        return cameraId;
    }

    /**
     * Takes the lowest-index back camera; if none exists, cameraId is left unchanged.
     */
    private static void findBackCamera(Camera.CameraInfo cameraInfo) {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
    }


    /**
     * Returns the static selectedSize, so the previous selection comes back when pictureSizes is
     * null, no preview size fits the ratio, or the quality setting is not -1..2. previewSizes must
     * be non-null whenever pictureSizes is.
     */
    public static Size chooseSizes(List<Size> pictureSizes, List<Size> previewSizes, AspectRatio aspectRatio) {
        // Only picture sizes are filtered by dimension and only preview sizes by ratio; both are
        // copied into new Size objects before being stored.
        if (pictureSizes != null) {
            List<Size> validPictureSizes = new ArrayList<>();
            List<Size> validPreviewSizes = new ArrayList<>();
            for (Size s : pictureSizes) {
                // A 4000x3000 entry is skipped here while 3264x2448 is kept.
                if (s.getWidth() > 3379 || s.getHeight() > 3379) {
                    continue;
                }

                validPictureSizes.add(new Size(s.getWidth(), s.getHeight()));

            }
            // The static arrays are replaced even when they come out empty, so a later findClosest
            // call on an empty array returns null.
            CameraHelper.pictureSizes = new Size[validPictureSizes.size()];
            validPictureSizes.toArray(CameraHelper.pictureSizes);

            for (Size s : previewSizes) {
                Size size = new Size(s.getWidth(), s.getHeight());

                // aspectRatio decides the match, with a tolerance of 0.05.
                if (aspectRatio.matchWithTolerance(size, 0.05f)) {
                    validPreviewSizes.add(size);
                }
            }
            CameraHelper.previewSizes = new Size[validPreviewSizes.size()];
            validPreviewSizes.toArray(CameraHelper.previewSizes);

            // With no matching preview size, selectedSize keeps its earlier value.
            if (CameraHelper.previewSizes.length > 0) {
                sortAndPickPreviewSize();
            }
        }

        return selectedSize;
    }

    public static Size findClosestPreviewSize(Size size, double targetRatio) {
        if (previewSizes == null) {
            return null;
        }
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // The shorter side of the request is compared with each preview height, so a 1080x1920
        // request targets height 1080.
        int targetHeight = Math.min(size.getWidth(), size.getHeight());

        for (Size s : previewSizes) {
            // The ratio is width over height, so targetRatio must use the same orientation;
            // 1920x1080 gives 1.778, which matches a 16:9 target within 0.01.
            double ratio = (double) s.getWidth() / s.getHeight();
            if (Math.abs(ratio - targetRatio) > 0.01f) {
                continue;
            }
            int diff = Math.abs(s.getHeight() - targetHeight);
            // Strict less-than keeps the earliest of equally close sizes.
            if (diff < minDiff) {
                optimalSize = s;
                minDiff = diff;
            }
        }

        // When no size has the ratio, the nearest height wins regardless of ratio, so the result
        // is null only for an empty array.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size s : previewSizes) {
                int diff = Math.abs(s.getHeight() - targetHeight);
                if (diff < minDiff) {
                    optimalSize = s;
                    minDiff = diff;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Runs the same search as findClosestPreviewSize over the filtered picture sizes; with
     * 4000x3000 dropped by chooseSizes, a target height of 3000 can reach at most 2448 from a
     * 3264x2448 entry.
     */
    public static Size findClosestPictureSize(Size size, double targetRatio) {
        if (pictureSizes == null) {
            return null;
        }
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = Math.min(size.getWidth(), size.getHeight());

        for (Size s : pictureSizes) {
            double ratio = (double) s.getWidth() / s.getHeight();
            if (Math.abs(ratio - targetRatio) > 0.01f) {
                continue;
            }
            int diff = Math.abs(s.getHeight() - targetHeight);
            if (diff < minDiff) {
                optimalSize = s;
                minDiff = diff;
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size s : pictureSizes) {
                int diff = Math.abs(s.getHeight() - targetHeight);
                if (diff < minDiff) {
                    optimalSize = s;
                    minDiff = diff;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Sorts by area, largest first, then indexes by quality. With 8 sizes, quality 0, 1 and 2 pick
     * indices 0, 2 and 4; an unchosen quality (-1) picks as 1 does.
     */
    private static void sortAndPickPreviewSize() {
        Arrays.sort(previewSizes, new Comparator<Size>() {
            @Override
            public int compare(Size o1, Size o2) {
                return compareArea(o1, o2);
            }

            public int compareArea(Size s1, Size s2) {
                // A larger area sorts first, so index 0 is the biggest preview size.
                return s1.getHeight() * s1.getWidth()
                        > s2.getHeight() * s2.getWidth() ? -1 : 1;
            }
        });
        int pictureQuality = CameraSettings.getInstance().getPictureQuality();
        switch (pictureQuality) {
            case 0:
                selectedSize = previewSizes[0];
                break;
            case -1:
                // No quality chosen yet: the camera takes standard quality until one is.
            case 1:
                // With only 3 sizes, standard picks index 3/4 = 0, the same as high, and low picks
                // index 3/2 = 1.
                selectedSize = previewSizes[previewSizes.length / 4];
                break;
            case 2:
                selectedSize = previewSizes[previewSizes.length / 2];
                break;
        }
    }

    public static int getDisplayOrientation(int degrees) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        // Needs cameraId from findCameraId. A back camera with sensor orientation 90 and degrees
        // 270 gives (90 - 270 + 360) % 360 = 180.
        android.hardware.Camera.getCameraInfo(cameraId, camInfo);

        int result;
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera at 270 with degrees 90 gives (270 + 90) % 360 = 0, and the mirror
            // step keeps 0; with degrees 0 it gives 270, which the mirror step turns into 90.
            result = (camInfo.orientation + degrees) % 360;
            // compensate the mirror
            result = (360 - result) % 360;
        } else { // back-facing
            result = (camInfo.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static int getPictureOrientation(int degrees) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        // The signs are the reverse of getDisplayOrientation's back-camera branch: a back camera
        // at 90 with degrees 90 gives 180, and a front camera at 270 with degrees 90 gives (270 -
        // 90 + 360) % 360 = 180.
        android.hardware.Camera.getCameraInfo(cameraId, camInfo);

        int result;
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (camInfo.orientation - degrees + 360) % 360;
        } else { // back-facing
            result = (camInfo.orientation + degrees) % 360;
        }
        return result;
    }

    public static void setFaceDetectionMatrix(Matrix matrix, boolean mirror, int displayOrientation,
                                              int viewWidth, int viewHeight) {
        // The steps apply in order: mirror x, rotate, scale so 2000 units span the view, then move
        // the origin to the view centre. A point at (1000, 1000) with no mirror or rotation in a
        // 1080x1920 view lands at (1080, 1920).
        int sx = mirror ? -1 : 1;
        matrix.setScale(sx, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);

    }

    public static int surfaceRotationToDegrees(int surfaceRotation, Configuration configuration) {
        // Any value other than the four Surface rotations maps to 0.
        switch (surfaceRotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean containsString(String str, List<String> list) {
        if (list != null) {
            // indexOf compares with equals, so a null str matches a null entry; a null list gives
            // false.
            int pos = list.indexOf(str);
            return pos >= 0;
        }
        return false;
    }

    public static boolean isDeviceUnsupported() {
        // Reports every device as supported.
        return false;
    }
}
