package brimeren;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraSettings;

/**
 * The face-swap guide shown the first time the face-swap camera opens from a given place.
 */
public class GuideDialogHelper {
    private static final String KEY_PREFIX = "sp_key_face_swap_guide_";

    /**
     * Shows the guide unless it was already shown for from; onDismiss runs when it closes. When
     * nothing is shown, onDismiss is not called.
     */
    public static void showIfNeeded(Activity activity, String from, DialogInterface.OnDismissListener onDismiss) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String key = KEY_PREFIX + from;
        if (CameraSettings.getInstance().getFlag(key)) {
            return;
        }
        CameraSettings.getInstance().setFlag(key, true);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.how_to_play_title)
                .setMessage(R.string.face_swap_guide_message)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
