package brimeren;

import android.content.Context;

/**
 * Whole-pixel sizes; hands on to the DisplayUtils of lite.utils.
 */
public class DpUtils {

    public static int dpToPx(Context context, float dp) {
        return com.fennomex.camera.lite.utils.DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return com.fennomex.camera.lite.utils.DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.fennomex.camera.lite.utils.DisplayUtils.getScreenHeight(context);
    }
}
