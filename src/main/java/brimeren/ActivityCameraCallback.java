package brimeren;

import android.app.Activity;

import com.fennomex.camera.lite.activites.CameraActivity;

public class ActivityCameraCallback implements CameraResultCallback {
    private Activity activity;
    public ActivityCameraCallback(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onPhotoSaved(String path, String poseName, int angle, int w, int h) {
        // Does nothing unless the activity is a CameraActivity. onCameraAdjust receives w and h
        // before the complete fragment is shown.
        if(activity !=null && activity instanceof CameraActivity){
            ((CameraActivity)activity).onCameraAdjust(w, h);
            ((CameraActivity) activity).showCompleteFragment(path, poseName, angle);
            // The camera may take the next picture; the saved photo is found when it comes back.
            ((CameraActivity) activity).onStatus(path, angle, 0);
        }
    }
}
