/*
 * Stand-in for the vendor's native vision engine used by the smart crop: a face detector and a
 * person-contour detector, which ship as native libraries that cannot be had. The face detector
 * is NativeEngineHolder's (it reports the faces it has been told about, none by default); the
 * contour detector finds no person, so the smart crop starts with an empty mask and waits for the
 * user's brush.
 */
package brimeren;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Holds one instance of each detector, shared by every caller.
 */
public final class AiEngine {

    private static final AiEngine INSTANCE = new AiEngine();

    private final ContourDetector contourDetector = new ContourDetector();

    public static AiEngine getInstance() {
        return INSTANCE;
    }

    public NativeEngineHolder.FaceEngine getFaceDetector() {
        return NativeEngineHolder.getInstance().getFaceEngine();
    }

    public ContourDetector getContourDetector() {
        return contourDetector;
    }

    public static final class ContourDetector {

        /**
         * Writes the person found inside rect (left, top, right, bottom) into contour, one int per
         * pixel of the bitmap, opaque where the person is and 0 elsewhere. No person is ever
         * found, so every pixel is 0.
         */
        public void GetPersonRectRefineContour(Bitmap bitmap, int[] rect, int[] contour) {
            Arrays.fill(contour, 0);
        }
    }
}
