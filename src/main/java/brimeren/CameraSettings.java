/*
 * Process-wide mutable preview mode, starting at NONE, and a path.
 */
package brimeren;

import com.fennomex.camera.lite.views.camerapreview.PreviewMode;

public class CameraSettings {
    public static PreviewMode mode = PreviewMode.NONE;
    public static String path;
}
