/*
 * Draws a horizontal slider of five outlined circles of growing radius joined by lines, with a
 * filled yellow indicator the user drags along it. Touch events move indicatorX. While the finger
 * moves, clampIndicator keeps the indicator inside the track and reports a continuous size and
 * progress. On release, snapToLevel moves it onto the nearest circle and reports that level. Track
 * geometry is valid only after onLayout, because step and centerY are computed there.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import brimeren.DensityUtils;

public class AdjustSizeView extends View {
    float lastX;
    float lastY;
    /**
     * Radii in pixels, one per level; init overwrites these starting values with 8, 10, 12, 14 and
     * 16 dp, but indicatorRadius below reads sizes[3] before init runs, so it starts at 24 until
     * clampIndicator recomputes it.
     */
    private float[] sizes = new float[]{15.0F, 18.0F, 21.0F, 24.0F, 27.0F};
    private Paint strokePaint = new Paint();
    private Paint indicatorPaint = new Paint();
    private AdjustSizeView.SizeChangeListener listener;
    private float margin = 50.0F;
    private float step;
    private float centerY;
    /**
     * Takes margin's initial 50 here; init later changes margin but leaves indicatorX as is.
     */
    private float indicatorX = margin;
    private int level = 1;
    private float indicatorRadius = sizes[3];

    public void setOnSelectChangeListener(AdjustSizeView.SizeChangeListener onSelectListener) {
        this.listener = onSelectListener;
    }

    public float getSelectSize() {
        return this.sizes[this.level];
    }

    public int getSelectLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        if (level >= 0 && level < this.sizes.length) {
            // Before the first layout step is 0, so any level puts the indicator at the left
            // margin; clampIndicator then also reports the continuous size to the listener.
            this.indicatorX = this.step * (float)level + this.margin;
            this.level = level;
            clampIndicator();
            this.invalidate();
        }
    }

    public AdjustSizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public AdjustSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        this.strokePaint.setColor(-1);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(5.0F);
        this.indicatorPaint.setColor(Color.parseColor("#FFE130"));
        this.indicatorPaint.setAntiAlias(true);
        float[] values = this.sizes;
        // Radii grow by 2 dp per level from 8 dp, giving 8, 10, 12, 14 and 16 dp for the five
        // entries.
        float baseSize = DensityUtils.dpToPx(this.getContext(), 8.0F);
        float sizeStep = DensityUtils.dpToPx(this.getContext(), 2.0F);

        for(int i = 0; i < this.sizes.length; ++i) {
            values[i] = (float)i * sizeStep + baseSize;
        }

        this.margin = DensityUtils.dpToPx(this.getContext(), 25.0F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        switch(event.getAction()) {
            case 0:
                this.lastX = x;
                this.lastY = y;
                // Down jumps the indicator straight to the touch point, truncated to whole pixels.
                this.indicatorX = (float)((int)x);
                this.clampIndicator();
                this.invalidate();
                return true;
            case 1:
            case 3:
                // Up and cancel apply the last movement, snap to the nearest level and return
                // false.
                this.indicatorX += event.getX() - this.lastX;
                this.snapToLevel();
                this.invalidate();
                return false;
            case 2:
                this.indicatorX += event.getX() - this.lastX;
                this.clampIndicator();
                this.invalidate();
                // lastX is refreshed only after the delta is applied, so each move adds just the
                // distance since the previous event.
                this.lastX = x;
                this.lastY = y;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Spacing between circle centres: with width 1000 and margin 50, step is 225 and centres
        // sit at 50, 275, 500, 725 and 950.
        this.step = ((float)this.getWidth() - this.margin * 2.0F) / (float)(this.sizes.length - 1);
        this.centerY = (float)(this.getHeight() / 2);
        if (changed) {
            this.clampIndicator();
            this.invalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for(int i = 0; i < this.sizes.length; ++i) {
            canvas.drawCircle((float)i * this.step + this.margin, this.centerY, this.sizes[i], this.strokePaint);
            if (i + 1 != this.sizes.length) {
                // Runs from the right edge of circle i to the left edge of circle i+1, so the line
                // stops at both outlines.
                canvas.drawLine((float)i * this.step + this.sizes[i] + this.margin, this.centerY, (float)(i + 1) * this.step - this.sizes[i + 1] + this.margin, this.centerY, this.strokePaint);
            }
        }

        // The filled indicator is 5 px larger than the current interpolated radius, so it covers
        // the outlined circle beneath it.
        canvas.drawCircle(this.indicatorX, this.centerY, this.indicatorRadius + 5.0F, this.indicatorPaint);
    }

    // Keeps the indicator inside the track and reports the interpolated size
    private void clampIndicator() {
        if (this.indicatorX < this.margin) {
            this.indicatorX = this.margin;
        }

        if (this.indicatorX + this.margin > (float)this.getWidth()) {
            this.indicatorX = (float)this.getWidth() - this.margin;
        }

        if (null != this.listener) {
            // Example: width 1000, margin 50 and indicatorX 500 give ratio 0.5, progress 2 on a 0
            // to 4 scale, and a radius halfway between sizes[0] and sizes[4]; indicatorRadius
            // changes only when a listener is set.
            float ratio = (this.indicatorX - this.margin) / ((float)this.getWidth() - this.margin * 2.0F);
            float progress = 4.0F * ratio;
            this.indicatorRadius = (this.sizes[this.sizes.length - 1] - this.sizes[0]) / ((float)this.getWidth() - this.margin * 2.0F) * (this.indicatorX - this.margin) + this.sizes[0];
            this.listener.onSizeChanged(this.indicatorRadius, progress);
        }

    }

    // Moves the indicator to the nearest level
    private void snapToLevel() {
        // A large starting distance lets the first centre always win; strict less-than keeps the
        // lower level on a tie.
        float minDistance = 5.368709E8F;
        int nearest = -1;
        float snapX = this.indicatorX;

        for(int i = 0; i < this.sizes.length; ++i) {
            float distance = Math.abs((float)i * this.step + this.margin - this.indicatorX);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = i;
                snapX = (float)i * this.step + this.margin;
            }
        }

        // nearest stays -1 only if sizes were empty; indicatorRadius is not changed here, so the
        // drawn indicator keeps the size from the last clamp.
        if (-1 != nearest) {
            this.indicatorX = snapX;
            this.level = nearest;
            if (null != this.listener) {
                this.listener.onLevelSelected(this.sizes[this.level], this.level);
            }
        }

    }

    /**
     * onSizeChanged fires continuously during a drag; onLevelSelected fires once the indicator has
     * snapped to a level.
     */
    public interface SizeChangeListener {
        void onSizeChanged(float size, float progress);

        void onLevelSelected(float size, int level);
    }
}
