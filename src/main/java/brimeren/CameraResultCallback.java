/*
 * Receives a saved photo's path, pose name, orientation and two integers.
 */
package brimeren;

public interface CameraResultCallback {
    void onPhotoSaved(String photoPath, String poseActionName, int orientation, int albumIconOffsetZ, int albumIconHeight);
}
