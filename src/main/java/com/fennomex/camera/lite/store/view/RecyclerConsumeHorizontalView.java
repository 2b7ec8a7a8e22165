/*
 * RecyclerView that, once the user starts dragging it, asks its parent not to intercept the rest
 * of the gesture, so an enclosing scroller does not take the drag. It also reports that it can
 * always scroll horizontally.
 */
package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RecyclerConsumeHorizontalView extends RecyclerView {
    public RecyclerConsumeHorizontalView(Context context) {
        // Mask 6 sets bits 2 and 4, so this resolves to a null AttributeSet and defStyleAttr 0.
        this(context, null, 0,6,null);
    }

    public RecyclerConsumeHorizontalView(Context context, AttributeSet attributeSet) {
        // Mask 4 defaults only defStyleAttr to 0 and keeps the given attributes.
        this(context, attributeSet,0,4,null);
    }

    // Default-argument constructor: bits in mask mark which arguments take their defaults
    public RecyclerConsumeHorizontalView(Context context, AttributeSet attributeSet, int defStyleAttr,
                                         int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RecyclerConsumeHorizontalView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

    }

    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercepted = super.onInterceptTouchEvent(e);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. The request is made on every intercept
        // check while dragging, and the result of super is returned unchanged.
        if (this.getScrollState() == 1) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return intercepted;
    }

    /**
     * Returns true for either direction, whatever the content or scroll position.
     */
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
