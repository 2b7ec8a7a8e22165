/*
 * A ViewPager that shrinks pages vertically and fades them as they move away from the center
 * position. Every child starts at 0.8 scale and alpha when added. ScaleTransformer then
 * interpolates toward 1.0 as a page approaches the center, and off-center pages stay at the 0.8
 * floor.
 */
package com.fennomex.camera.lite.square.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransform extends ViewPager {


    public ViewPagerTransform(Context context) {
        this(context, null);
    }

    public ViewPagerTransform(Context context, AttributeSet attrs) {
        super(context, attrs);

        // false keeps the normal child drawing order.
        setPageTransformer(false, new ScaleTransformer());

        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

            @Override
            public void onChildViewRemoved(View parent, View view) {

            }

            @Override
            public void onChildViewAdded(View parent, View view) {
                // Matches the transformer's off-screen state, so a page added before any scroll
                // event does not appear briefly at full size.
                view.setScaleY(0.8f);
                view.setAlpha(0.8f);
            }
        });
    }

    public class ScaleTransformer implements ViewPager.PageTransformer {


        @Override
        @SuppressLint("NewApi")
        @TargetApi(11)
        public void transformPage(View view, float position) {
            // position is the page's offset from the current page, in page widths; only Y is
            // scaled, so widths stay unchanged.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleY(0.8f);
                view.setAlpha(0.8f);
            } else if (position <= 0) { // [-1,0]
                // Linear from 0.8 at an offset of 1 to 1.0 at 0; for example, position -0.5 gives
                // 0.8 + 0.2 * 0.5 = 0.9 for both scale and alpha.
                float scaleFactor = 0.8f + (1 - 0.8f) * (1 - Math.abs(position));
                float alphaFactor = 0.8f + (1 - 0.8f) * (1 - Math.abs(position));
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);

            } else if (position <= 1) { // (0,1]
                float scaleFactor = 0.8f + (1 - 0.8f) * (1 - Math.abs(position));
                float alphaFactor = 0.8f + (1 - 0.8f) * (1 - Math.abs(position));
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleY(0.8f);
                view.setAlpha(0.8f);
            }

        }
    }

}
