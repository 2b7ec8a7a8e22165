package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager of zoomable photos. A sideways drag turns the page only when the current photo cannot
 * pan that way any further; until then the photo gets the drag. The listener tells which edges of
 * the current photo are reached; without one the pager turns pages as usual.
 */
public class PhotoViewPager extends ViewPager {

    /** The edges of the current photo that are on screen. */
    public enum EdgeType {
        NONE, LEFT, RIGHT, BOTH
    }

    public interface OnInterceptTouchListener {
        EdgeType edgeAt(float x, float y);
    }

    private OnInterceptTouchListener interceptTouchListener;
    private float downX;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        interceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (interceptTouchListener == null) {
                return super.onInterceptTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    super.onInterceptTouchEvent(ev);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (ev.getPointerCount() > 1) {
                        // A pinch belongs to the photo.
                        return false;
                    }
                    float dx = ev.getX() - downX;
                    EdgeType edge = interceptTouchListener.edgeAt(ev.getX(), ev.getY());
                    boolean towardPrevious = dx > 0 && (edge == EdgeType.LEFT || edge == EdgeType.BOTH);
                    boolean towardNext = dx < 0 && (edge == EdgeType.RIGHT || edge == EdgeType.BOTH);
                    return (towardPrevious || towardNext) && super.onInterceptTouchEvent(ev);
                default:
                    return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            // ViewPager throws on a pointer index that a fast multi-touch lost.
            return false;
        }
    }
}
