package brimeren;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener for callers that only act when the animation ends; start and
 * repeat do nothing unless overridden.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
