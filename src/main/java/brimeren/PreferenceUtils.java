package brimeren;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fennomex.camera.lite.CameraApp;

/**
 * The app's default preferences (user-experience program, notification toolbar, tips shown),
 * read and written without a context at hand.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(CameraApp.getGlobalContext());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
