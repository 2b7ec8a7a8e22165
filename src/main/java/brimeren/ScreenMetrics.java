package brimeren;

import android.content.Context;
import android.graphics.Point;

import com.fennomex.camera.lite.utils.DisplayUtils;

/**
 * Whole-pixel sizes for layouts; hands on to DisplayUtils.
 */
public class ScreenMetrics {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static Point getScreenSize(Context context) {
        return DisplayUtils.getScreenSize(context);
    }
}
