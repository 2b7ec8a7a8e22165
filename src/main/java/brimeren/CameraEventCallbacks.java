package brimeren;

import android.hardware.Camera;
import android.util.Log;

/**
 * The camera's error callback for the face-swap preview: a dead camera service is logged and
 * counted in the camera error event.
 */
public class CameraEventCallbacks implements Camera.ErrorCallback {

    @Override
    public void onError(int error, Camera camera) {
        Log.w("CameraEventCallbacks", "camera error " + error);
        AnalyticsLogger.logCountEvent("camera_error", error, 1);
    }
}
