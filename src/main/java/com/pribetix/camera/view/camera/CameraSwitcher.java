package com.pribetix.camera.view.camera;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

/**
 * The hint that a vertical swipe switches between the cameras. It shows after a shot, at most
 * the number of times the camera screen allows per visit, and never again once the user has
 * switched cameras.
 */
public final class CameraSwitcher {
    private static final String KEY_SWITCH_USED = "sp_key_camera_switch_used";
    private static int remainingGuides;

    private CameraSwitcher() {
    }

    /**
     * Allows the hint times more times while this camera screen is open.
     */
    public static void prepare(Activity activity, int times) {
        remainingGuides = times;
    }

    public static void showGuide(Activity activity) {
        if (remainingGuides <= 0 || CameraSettings.getInstance().getFlag(KEY_SWITCH_USED)) {
            return;
        }
        remainingGuides--;
        Toast.makeText(activity, R.string.camera_switch_guide, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records that the user switched cameras, so the hint is no longer needed.
     */
    public static void save(Context context) {
        CameraSettings.getInstance().setFlag(KEY_SWITCH_USED, true);
    }
}
