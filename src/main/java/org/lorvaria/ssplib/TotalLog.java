package org.lorvaria.ssplib;

import android.util.Log;

/**
 * Debug log of the SSP library, silent unless DEBUG is set.
 */
public class TotalLog {

    private static final boolean DEBUG = false;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d("SspSdk", tag + ": " + msg);
        }
    }
}
