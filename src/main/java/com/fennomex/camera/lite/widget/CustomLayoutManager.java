/*
 * A horizontal, non-reversed LinearLayoutManager whose smooth scrolls use a fixed speed per pixel,
 * and which turns off predictive item animations.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {
    public CustomLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // The scroll direction toward the target comes from this layout manager, so it follows the
        // horizontal orientation.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return CustomLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // densityDpi pixels make one inch, so this is 2 ms per inch of travel. At
                        // 480 dpi, for example, 2400 px (5 inches) takes about 10 ms for the
                        // linear part of the scroll.
                        return 2f / displayMetrics.densityDpi;
                    }

                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false lets RecyclerView run its simple change animations without a predictive
        // pre-layout pass.
        return false;
    }
}
