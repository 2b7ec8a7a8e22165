package brimeren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennomex.camera.lite.activites.CameraActivity;
import com.fennomex.camera.lite.activites.GalleryActivity;
import com.fennomex.camera.lite.activites.HomeActivity;
import com.pribetix.camera.sticker.ui.StickerActivity;

/**
 * Opens the app's main screens (gallery, camera, sticker editor, home) with the extras a caller
 * collected in a bundle.
 */
public final class EditorNavigator {
    private EditorNavigator() {
    }

    /** The gallery, with extras such as EDIT_MODE, from_source, CHOOSEIMAGE. */
    public static void openGallery(Context context, Bundle extras) {
        context.startActivity(intent(context, GalleryActivity.class, extras));
    }

    /** The gallery for a result (e.g. a picked picture in "imagepath"). */
    public static void openGallery(Activity activity, Bundle extras, int requestCode) {
        activity.startActivityForResult(intent(activity, GalleryActivity.class, extras), requestCode);
    }

    /** The camera, with extras such as gallery_to_camera, EDIT_MODE, from_source. */
    public static void startCamera(Context context, Bundle extras) {
        context.startActivity(intent(context, CameraActivity.class, extras));
    }

    /** The camera for a result: the photo it takes comes back as the result's data. */
    public static void startCamera(Activity activity, Bundle extras, int requestCode) {
        activity.startActivityForResult(intent(activity, CameraActivity.class, extras), requestCode);
    }

    /**
     * The sticker editor over the picture: mode 22 adds stickers, 23 status text. The extras are
     * those of the sticker screen's own intent (from_source, is_sticker, background_path).
     */
    public static void startEditor(Context context, int mode, String path, String fromSource) {
        Bundle extras = new Bundle();
        extras.putString("from_source", fromSource);
        extras.putBoolean("is_sticker", mode == 22);
        if (!TextUtils.isEmpty(path)) {
            extras.putString("background_path", path);
        }
        extras.putBoolean("need_result", false);
        context.startActivity(intent(context, StickerActivity.class, extras));
    }

    /** Home, as the only screen of a new task. */
    public static void navigate(Context context) {
        Intent intent = intent(context, HomeActivity.class, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether leaving may show the interstitial ads the activity's pages opened; false drops them,
     * so the exit shows none.
     */
    public static void setShowInterstitial(Activity activity, boolean show) {
        if (!show) {
            AdManager.release(activity);
        }
    }

    private static Intent intent(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A context that is not an activity needs a task to start in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
