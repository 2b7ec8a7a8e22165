/*
 * Stand-in for the crash SDK's upload consent: isUploadAllowed(context) tells whether crash
 * reports may be uploaded (on until turned off), setUploadAllowed(context, on) sets it. Kept in
 * SharedPreferences; the stand-in uploads nothing either way.
 */
package org.hera.crash;

import android.content.Context;
import android.content.SharedPreferences;

public class CrashUploadConsent {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hera_crash", Context.MODE_PRIVATE);
    }

    public static boolean isUploadAllowed(Context context) {
        return prefs(context).getBoolean("crash_upload", true);
    }

    public static void setUploadAllowed(Context context, boolean on) {
        prefs(context).edit().putBoolean("crash_upload", on).apply();
    }
}
