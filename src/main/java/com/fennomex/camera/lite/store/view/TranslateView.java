package com.fennomex.camera.lite.store.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose top child (the download dialog's ad) slides in over the ones below it.
 */
public class TranslateView extends FrameLayout {

    public TranslateView(Context context) {
        super(context);
    }

    public TranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the top child horizontally from fromX to toX over duration ms. */
    public void translate(int fromX, int toX, int duration) {
        if (getChildCount() == 0) {
            return;
        }
        View top = getChildAt(getChildCount() - 1);
        ObjectAnimator.ofFloat(top, View.TRANSLATION_X, fromX, toX).setDuration(duration).start();
    }
}
