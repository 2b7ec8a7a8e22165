/*
 * Base view group that runs a one-shot vertical slide. offsetY rests at minus the view's height,
 * and an animator moves it to 0 over animationDuration ms, calling onAnimationProgress on each
 * step. After reaching 0 it waits 50 ms, counts a toggle, resets offsetY and calls
 * onAnimationFinished; the parity of toggleCount tells subclasses which child is in front.
 * animationState stops a new run from starting while one is in progress.
 */
package com.fennomex.camera.lite.views.cameracontrols;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public abstract class SmoothViewGroup extends ViewGroup {

    /**
     * 1 means idle and 0 means running; a new animation starts only when this is 1.
     */
    protected int animationState = 1;
    protected int animationDuration = 500;

    protected int toggleCount = 0;

    protected int width;
    protected int height;

    protected int offsetY;

    public SmoothViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SmoothViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The resting offset is one full height up, and every size change resets it there.
        offsetY = -height;
    }

    /**
     * Calls made during a run are ignored; with isAnimate false, the run still happens with zero
     * duration, so the same finish path applies.
     */
    public void startAnimation(boolean isAnimate) {
        if (animationState != 1) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(-height, 0);
        if (isAnimate) {
            animator.setDuration(animationDuration);
        }else{
            animator.setDuration(0);
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean finished;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                offsetY = (int) value;
                // finished keeps the delayed reset from being posted twice if the value 0 is
                // reported again.
                if (value == 0) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleCount++;
                            offsetY = -height;
                            onAnimationFinished();
                            // Idle is restored only after the subclass callback, so a
                            // startAnimation call made from inside onAnimationFinished returns
                            // early.
                            animationState = 1;
                        }
                    }, 50);
                } else {
                    onAnimationProgress();
                }
            }
        });
        animator.start();
        animationState = 0;
    }


    protected boolean isReversed() {
        // Flips after each completed animation, changing which child subclasses treat as the one
        // at rest.
        return (toggleCount % 2) == 1;
    }

    protected abstract void setupChildren();

    protected abstract void onAnimationFinished();

    /**
     * Called when the animation values have been updated.
     * so we can keep track of the images that need to change in the UI.
     */
    protected abstract void onAnimationProgress();

}
