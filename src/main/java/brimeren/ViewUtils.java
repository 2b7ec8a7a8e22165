package brimeren;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /** Runs the action on the view's next animation frame. */
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
