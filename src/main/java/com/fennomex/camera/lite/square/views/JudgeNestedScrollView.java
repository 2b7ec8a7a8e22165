/*
 * NestedScrollView that lets a listener decide, by direction, whether this view scrolls first when
 * a nested child scrolls vertically. It also forwards its own scroll-position changes to that same
 * listener.
 */
package com.fennomex.camera.lite.square.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {
    private ScrollListener scrollListener;

    public JudgeNestedScrollView(Context context) {
        this(context, null);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // A positive dy is passed to the listener as scrollUp = true.
        final boolean scrollUp = dy > 0;
        if (scrollListener != null && scrollListener.canConsumeScroll(scrollUp)) {
            // When the listener agrees, this view scrolls by the whole dy and records it as
            // consumed before the default nested handling runs.
            scrollBy(0, dy);
            consumed[1] = dy;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports every scroll position change, including ones made by scrollBy above.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * ScrollView是否处理滚动
         *
         * @param scrollUp 是否向上滚动
         * @return true处理
         */
        boolean canConsumeScroll(boolean scrollUp);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
