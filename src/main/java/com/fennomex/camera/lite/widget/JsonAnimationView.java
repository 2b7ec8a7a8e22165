/*
 * Lottie animation view that, once given a wait time, replays its animation that many milliseconds
 * after each run ends. The end listener schedules the replay through a Handler that only
 * setInterruptWaitTime creates. Without that call there is no handler and an animation plays just
 * once. Detaching from the window cancels the animation and drops the handler, listener and
 * runnable.
 */
package com.fennomex.camera.lite.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

public class JsonAnimationView extends LottieAnimationView {

    private static final String TAG = "JsonAnimationView";
    private static final Boolean DEBUG = false;
    private int interruptWaitTime;
    private Handler handler;
    private Runnable interruptRunnable = this::playAnimation;

    private Animator.AnimatorListener animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (DEBUG) {
                Log.d(TAG, "onAnimationEnd() ");
            }

            if (handler != null) {
                // Removing before posting keeps at most one replay pending even if the end
                // callback fires repeatedly.
                handler.removeCallbacks(interruptRunnable);
                // The delay is in milliseconds; the default of 0 replays on the next pass of the
                // message loop.
                handler.postDelayed(interruptRunnable, interruptWaitTime);
            }
        }
    };

    public JsonAnimationView(Context context) {
        this(context, null);
    }

    public JsonAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useHardwareAcceleration();
        enableMergePathsForKitKatAndAbove(true);
        addAnimatorListener(animationEndListener);
    }

    public void setInterruptWaitTime(int interruptWaitTime) {
        this.interruptWaitTime = interruptWaitTime;
        if (handler == null) {
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, normally the UI thread.
            handler = new Handler();
            interruptRunnable = this::playAnimation;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            Log.d(TAG, "onDetachedFromWindow() ");
        }

        cancelAnimation();

        animationEndListener = null;

        if (handler != null) {
            // Pending replays are removed so playAnimation does not run after the view has left
            // the window.
            handler.removeCallbacks(interruptRunnable);
            handler = null;
        }
        interruptRunnable = null;
    }
}
