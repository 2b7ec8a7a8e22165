/*
 * Keeps one boolean flag in a named SharedPref file; it reads as true until disableAdIfNeeded
 * writes false, which happens only for type 2.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;

import org.homeplanet.sharedpref.SharedPref;

public class CutEditAdPref {
    private static final String sharePrefFileName = "cut_edit_sp_file_name";
    private static final String emptyValue = "";
    private static final String key = "pre_g_a_d_s";

    public static boolean isAdEnabled(Context context) {
        return SharedPref.getBoolean(context, sharePrefFileName, key, true);
    }

    public static void disableAdIfNeeded(Context context, int type) {
        if (shouldDisableAd(context, type)) {
            SharedPref.setBoolean(context, sharePrefFileName, key, false);
        }
    }

    private static boolean shouldDisableAd(Context context, int type) {
        // The isAdEnabled check skips a repeat write once the flag is already false.
        return type == 2 && isAdEnabled(context);
    }
}
