/*
 * Stand-in for the device SDK's SharedPreferences helper: a boolean in a named preferences file.
 */
package org.homeplanet.sharedpref;

import android.content.Context;

public final class SharedPref {

    private SharedPref() {
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
