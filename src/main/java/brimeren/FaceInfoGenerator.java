package brimeren;

import android.graphics.Bitmap;

import com.fennomex.camera.lite.facecheck.FacePointsResult;
import com.fennomex.camera.lite.faceswap.FaceSwapCallback;
import com.fennomex.camera.lite.faceswap.FaceSwapManager;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;

/**
 * Writes a template's face_info.json from the face the detector finds in the template image.
 */
public final class FaceInfoGenerator {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Detects the face in image and writes its points (of the face the detector keeps) to
         * file. Nothing is written when there is no image, no detector or no face.
         */
        public final void generate(File file, Bitmap image) throws IOException, JSONException {
            FaceSwapCallback callback = FaceSwapManager.INSTANCE.getCallback();
            if (image == null || callback == null) {
                return;
            }
            FacePointsResult result = callback.detectFace(image);
            if (result == null || result.count < 1 || result.points == null || result.points.isEmpty()) {
                return;
            }
            FileUtils.writeStringToFile(file, FaceDataHelper.INSTANCE.toJson(result.points), "utf-8");
        }
    }
}
