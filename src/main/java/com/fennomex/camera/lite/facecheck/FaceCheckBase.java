/*
 * Adds nothing to CameraBase; MLTrackerEngine calls getAppContext() through this class.
 */
package com.fennomex.camera.lite.facecheck;

import com.fennomex.camera.base.CameraBase;

public class FaceCheckBase extends CameraBase {
}
