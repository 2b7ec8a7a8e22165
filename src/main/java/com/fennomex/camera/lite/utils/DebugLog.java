package com.fennomex.camera.lite.utils;

import android.util.Log;

/**
 * Progress notes of the capture and save steps, written to the debug log under "DebugLog".
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
