/*
 * Static helpers for views and the screen: animating a view's rotation, converting dp to pixels by
 * display density, and reading the screen size in pixels.
 */
package brimeren;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class DisplayUtils {
    /**
     * Animates from the current rotation straight to the given absolute angle with the animator's
     * default duration; from 0 to 270 it turns through 270 degrees rather than -90.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void rotateView(View view, int degrees) {
        float rotation = view.getRotation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, new float[]{rotation, (float) degrees});
        animator.start();
    }

    /**
     * Multiplies by display density, so 16 dp at density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value,
                metrics);
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
