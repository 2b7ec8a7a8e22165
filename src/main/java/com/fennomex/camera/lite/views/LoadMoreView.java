/*
 * Shows a padded, full-width footer row whose icon spins endlessly while loading. The spin starts
 * when the view attaches to a window and stops when it detaches, and setLoading can switch it in
 * between. The layout must be inflated before the icon is looked up, which initView does in that
 * order.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.widget.R;

import brimeren.ScreenMetrics;

public class LoadMoreView extends FrameLayout {
    private View refreshIcon;
    private RotateAnimation rotateAnimation;
    private boolean loading;

    public LoadMoreView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_load_more_layout, this);
        int padding = ScreenMetrics.dpToPx(context, 16f);
        // 16 dp is converted to pixels for the current screen density and applied only to the top
        // and bottom.
        setPadding(0, padding, 0 , padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshIcon = findViewById(R.id.refresh_icon);
        // Pivot values of 0.5 relative to self rotate the icon about its own centre; each full
        // turn takes 500 ms and restarts without end until cleared.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    /**
     * True starts the shared animation on the icon and false clears it; calling with true again
     * restarts the same animation object from zero degrees.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            refreshIcon.startAnimation(rotateAnimation);
        } else {
            refreshIcon.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching always turns loading on, so a setLoading(false) made before the view is
        // attached does not last.
        setLoading(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setLoading(false);
    }
}
