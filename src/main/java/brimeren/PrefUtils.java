package brimeren;

import android.content.Context;

/**
 * Values kept in a named preferences file, such as "cut_config" for the cutout editor's guides.
 */
public class PrefUtils {

    public static boolean getBoolean(String fileName, Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String fileName, Context context, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
