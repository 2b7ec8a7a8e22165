package brimeren;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.CameraApp;

/**
 * The app's strings, drawables and colours by id, for views that have no context at hand.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int id) {
        return CameraApp.getGlobalContext().getString(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(CameraApp.getGlobalContext(), id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(CameraApp.getGlobalContext(), id);
    }
}
