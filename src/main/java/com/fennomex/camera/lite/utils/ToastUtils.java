package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the app, shown for the long duration like those of unnamed.ToastUtils.
 */
public class ToastUtils {

    /**
     * messageId must be a string resource id.
     */
    public static void show(Context context, int messageId) {
        unnamed.ToastUtils.showToast(context, messageId);
    }

    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
