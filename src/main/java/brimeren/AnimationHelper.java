/*
 * Plays XML view animations through runAnimation, which sets the duration in code, uses a
 * decelerate interpolator, and skips views that are null or belong to a finishing activity. Entry
 * animations can pass a start action. Exit animations pass the caller's end action, which runs
 * only if the view is still attached when the animation ends.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.fennomex.camera.lite.R;

public class AnimationHelper {

    public static void slideDownIn(final View view) {
        int duration = 300;
        runAnimation(view, duration, R.anim.cutedit_down_in, null, null);
    }

    public static void fadeIn(final View view) {
        int duration = 200;
        runAnimation(view, duration, R.anim.fscv_fade_in, null, null);
    }

    public static void slideUpIn(final View view) {
        int duration = 300;
        // The view stays hidden until the animation's first frame. The start action then puts
        // alpha back to 1, so the view is not seen in its final place before it slides.
        view.setAlpha(0.f);
        runAnimation(view, duration, R.anim.cutedit_up_in, () -> makeVisible(view), null);
    }

    private static void makeVisible(View view) {
        view.setAlpha(1.f);
    }

    public static void slideDownOut(final View view, Runnable endAction) {
        int duration = 300;
        runAnimation(view, duration, R.anim.cutedit_down_out, null, endAction);
    }

    public static void slideUpOut(final View view, Runnable endAction) {
        int duration = 300;
        runAnimation(view, duration, R.anim.cutedit_up_out, null, endAction);
    }

    private static void runAnimation(View view, int duration, int animRes, Runnable startAction, Runnable endAction) {
        if (isViewDetached(view)) {
            return;
        }
        final Animation anim = AnimationUtils.loadAnimation(view.getContext(), animRes);
        // The duration and interpolator set here replace whatever the XML resource declares.
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                if (startAction != null) {
                    startAction.run();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is removed and the animation cleared before the end action runs, so
                // the action can start a new animation on the same view.
                animation.setAnimationListener(null);
                view.clearAnimation();
                if (isViewDetached(view)) {
                    return;
                }
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        view.startAnimation(anim);
    }

    private static boolean isViewDetached(final View view) {
        if (view == null) {
            return true;
        }
        final Context context = view.getContext();
        // Only an Activity context can report that it is finishing; any other context counts as
        // attached.
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }
}
