package com.fennomex.camera.lite.store.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fennomex.camera.lite.R;

/**
 * A bottom panel that slides up over the screen. Collapsed (state 0) only its top bar, of height
 * face_top_height, shows; the offset is how far it has slid up from there, up to its own height
 * less the bar. A vertical drag that starts on the bar moves it while dragging is enabled.
 */
public class DragFrameLayout extends FrameLayout {

    public interface OnStateChangeListener {
        /** The panel moved: its state, its offset in pixels and that offset in percent. */
        void onOffsetChanged(int state, float offset, int percent);

        /** 0 collapsed, 1 slid up. */
        void onStateChanged(int state);
    }

    private final int barHeight;
    private final int touchSlop;
    private boolean dragEnable = true;
    private float offset;
    private int state;
    private OnStateChangeListener listener;
    private ValueAnimator animator;
    private float downY;
    private float downOffset;
    private boolean downOnBar;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = getResources().getDimensionPixelSize(R.dimen.face_top_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private float getMaxOffset() {
        return Math.max(0, getHeight() - barHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the panel's resting place follows the new size; it has not been moved, so nothing
        // is reported (listeners may not have their own sizes yet during this layout).
        offset = Math.max(0, Math.min(getMaxOffset(), offset));
        setTranslationY(getMaxOffset() - offset);
    }

    /** Slides to the offset (kept within the panel) after delay ms, over duration ms. */
    public void slideTo(float target, int delay, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        float end = Math.max(0, Math.min(getMaxOffset(), target));
        if (duration <= 0 && delay <= 0) {
            setOffset(end);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, end);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.start();
    }

    /** Slides up when collapsed, down otherwise. */
    public void toggle() {
        slideTo(state == 0 ? getMaxOffset() : 0, 0, 300);
    }

    private void setOffset(float value) {
        offset = Math.max(0, Math.min(getMaxOffset(), value));
        setTranslationY(getMaxOffset() - offset);
        int newState = offset > 0 ? 1 : 0;
        float max = getMaxOffset();
        if (listener != null) {
            listener.onOffsetChanged(newState, offset, max > 0 ? (int) (offset * 100 / max) : 0);
        }
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!dragEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < barHeight && animator != null) {
                    animator.cancel();
                }
                downY = event.getRawY();
                downOffset = offset;
                downOnBar = event.getY() < barHeight;
                return false;
            case MotionEvent.ACTION_MOVE:
                return downOnBar && Math.abs(event.getRawY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                downOffset = offset;
                return event.getY() < barHeight;
            case MotionEvent.ACTION_MOVE:
                setOffset(downOffset - (event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slideTo(offset > getMaxOffset() / 2 ? getMaxOffset() : 0, 0, 200);
                return true;
            default:
                return false;
        }
    }
}
