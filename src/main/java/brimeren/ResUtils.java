package brimeren;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.CameraApp;

/**
 * Resources of the app, looked up through the global context, for code that has no context of
 * its own at hand.
 */
public class ResUtils {

    /** The string, formatted with args when any are given. */
    public static String getString(int resId, Object... args) {
        return CameraApp.getGlobalContext().getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(CameraApp.getGlobalContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(CameraApp.getGlobalContext(), resId);
    }
}
