/*
 * Shows a saved photo in the face-swap fragment, passing path, pose name and orientation and
 * ignoring the last two integers.
 */
package brimeren;

import com.pribetix.camera.view.FaceSwapCameraFragment;

public class FaceSwapCallbackAdapter implements CameraResultCallback {
    private FaceSwapCameraFragment fragment;

    public FaceSwapCallbackAdapter(FaceSwapCameraFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onPhotoSaved(String photoPath, String poseActionName, int mCurrentDeviceOrientation, int albumIconOffsetZ, int albumIconHeight) {
        fragment.showCapturedImage(photoPath, poseActionName, mCurrentDeviceOrientation);
    }
}
