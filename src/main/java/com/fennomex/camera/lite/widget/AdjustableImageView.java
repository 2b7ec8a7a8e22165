/*
 * Sizes an ImageView so that, when adjust-view-bounds is on and exactly one side is fixed by the
 * parent, the other side follows the drawable's intrinsic aspect ratio. The overridden setter
 * records the flag so onMeasure can read it. onMeasure derives the free side from the fixed side,
 * and hasScrollingParent decides whether that result may exceed the size offered. With no
 * drawable, with the flag off, or when both or neither side are exact, measuring falls back to the
 * platform ImageView.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可设置图片原始大小的 ImageView
 */
public class AdjustableImageView extends ImageView {
    /**
     * Copy of the last value passed to setAdjustViewBounds; it stays false until that setter runs.
     */
    boolean adjustBounds;

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        adjustBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if(d == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (adjustBounds) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            int sizeH = MeasureSpec.getSize(heightMeasureSpec);
            int sizeW = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Height fixed: width = sizeH * intrinsicWidth / intrinsicHeight, multiplying before
            // dividing to keep integer precision. For example, a 400x200 drawable with an exact
            // height of 300 gives a width of 300 * 400 / 200 = 600.
            if (heightMode == MeasureSpec.EXACTLY &&
                    widthMode != MeasureSpec.EXACTLY) {
                // the height is fixed, adjust the width.
                w = sizeH * w / h;
                // Inside a scrolling ancestor the computed width is kept even if it is larger than
                // the width offered. Otherwise it is clamped to sizeW, so the example's 600
                // becomes sizeW when the parent offers less.
                if (hasScrollingParent()) {
                    setMeasuredDimension(w, sizeH);
                } else {
                    setMeasuredDimension(Math.min(w, sizeW), Math.min(sizeH, sizeH));
                }

            } else if (widthMode == MeasureSpec.EXACTLY &&
                    heightMode != MeasureSpec.EXACTLY) {
                // the width is fixed, adjust the height.
                h = h * sizeW / w;
                // Width fixed: height = intrinsicHeight * sizeW / intrinsicWidth. For example, a
                // 400x200 drawable with an exact width of 300 gives 200 * 300 / 400 = 150. Outside
                // a scrolling ancestor that height is clamped to sizeH.
                if (hasScrollingParent()) {
                    setMeasuredDimension(sizeW, h);
                } else {
                    setMeasuredDimension(Math.min(sizeW, sizeW), Math.min(h, sizeH));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Returns true at the first ancestor whose shouldDelayChildPressedState() is true, which
     * scrolling containers such as ScrollView report. It stops at the first parent that is not a
     * ViewGroup, such as the view root.
     */
    private boolean hasScrollingParent() {
        // walks up the chain of ViewGroup parents only
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
        }
        return false;
    }
}
