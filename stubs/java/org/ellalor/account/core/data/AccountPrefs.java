/*
 * Stand-in for the sign-in SDK's preference store: one SharedPreferences file on this device.
 */
package org.ellalor.account.core.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPrefs {
    private static final String FILE = "ellalor_account";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
