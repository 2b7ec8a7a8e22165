package com.fennomex.camera.lite.utils;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Icons of other apps' activities.
 */
public class AppIconUtils {

    /**
     * The icon of the activity className of packageName, null when it is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName, String className) {
        try {
            return context.getPackageManager().getActivityIcon(new ComponentName(packageName, className));
        } catch (Exception e) {
            return null;
        }
    }
}
