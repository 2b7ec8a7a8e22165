/*
 * Draws a check mark as two rounded rectangles on a canvas rotated 45 degrees about the centre: a
 * horizontal short stroke and a vertical long stroke meeting at the corner. Their lengths are
 * fields that animateTick rewrites each frame in three phases (growing, overshooting, settling),
 * invalidating so draw picks them up. All sizes are pixels converted from dp with a lazily read
 * display density.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.ColorRes;

import com.fennomex.camera.widget.R;

public class SuccessTickView extends View {
    /**
     * Must stay declared before the dp fields: initializers run in order, so dpToPx sees -1 and
     * reads the real density on first use.
     */
    private float density = -1;
    private Paint strokePaint = null;

    //Stroke parameters. For square corners, set cornerRadius to 0
    private final float cornerRadius = dpToPx(1.2f);
    private float strokeWidth = dpToPx(3f);
    private final float shortStrokeFull = dpToPx(12f);
    private final float longStrokeFull = dpToPx(20f);
    private final float minStrokeLength = dpToPx(3f);

    //Update these within the animation as necessary
    private float shortStrokeLength;
    /**
     * Both lengths start at full size, so a tick drawn without animating is complete.
     */
    private float longStrokeLength;

    //Length the long stroke overshoots to while animating
    private final float longStrokeTarget = longStrokeFull + dpToPx(6.7f);
    /**
     * Recomputed on every draw; the animation uses it as the length the short stroke reaches.
     */
    private float tickMidX;
    //When set, the short stroke grows from the left edge instead of ending at the tick's corner.
    private boolean reversed;

    public SuccessTickView(Context context) {
        super(context);
        initPaint();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.success_stroke_color));
        shortStrokeLength = shortStrokeFull;
        longStrokeLength = longStrokeFull;
        reversed = false;
    }

    public void setPaintColor(@ColorRes int color) {
        if (strokePaint != null) {
            strokePaint.setColor(getResources().getColor(color));
        }
    }

    public void setLineWidth(int width) {
        // Takes dp; the new width shows the next time the view draws.
        strokeWidth = dpToPx(width);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The rotation turns the axis-aligned rectangles into the two diagonal arms of the tick.
        canvas.rotate(45, w / 2, h / 2);

        // Both anchors scale with the view: 120 x 120 gives left 100 and baseY 85.
        double first = (w / 1.2);
        int left = (int) first;
        int baseY = (int) (h / 1.4);

        tickMidX = (shortStrokeFull + left) / 2f + strokeWidth - 1;

        RectF topRight = new RectF();
        if (reversed) {
            topRight.left = (0);
            topRight.right = (topRight.left + shortStrokeLength);
            topRight.top = ((baseY + longStrokeFull) / 2.0f);
            topRight.bottom = (topRight.top + strokeWidth);
        } else {
            // The right edge is fixed one pixel inside the long stroke's right edge, so a changing
            // length moves only the left end.
            topRight.right = (left + shortStrokeFull) / 2f + strokeWidth - 1;
            topRight.left = (topRight.right - shortStrokeLength);
            topRight.top = ((baseY + longStrokeFull) / 2.0f);
            topRight.bottom = (topRight.top + strokeWidth);
        }
        canvas.drawRoundRect(topRight, cornerRadius, cornerRadius, strokePaint);

        RectF bottomLeft = new RectF();
        // The long stroke's bottom sits one pixel above the short stroke's bottom, and it grows
        // upward as longStrokeLength rises.
        bottomLeft.bottom = ((baseY + longStrokeFull) / 2.0f + strokeWidth - 1);
        bottomLeft.left = (left + shortStrokeFull) / 2f;
        bottomLeft.right = (bottomLeft.left + strokeWidth);
        bottomLeft.top = (bottomLeft.bottom - longStrokeLength);

        canvas.drawRoundRect(bottomLeft, cornerRadius, cornerRadius, strokePaint);

    }

    public float dpToPx(float dp) {
        if (density == -1) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        // Adds 0.5 without rounding, so results stay fractional: 3dp at density 2.625 gives 8.375.
        return (dp * density + 0.5f);
    }

    public void animateTick(Animation.AnimationListener listener) {
        // Both strokes collapse to zero length, and nothing updates them before interpolated time
        // 0.54.
        shortStrokeLength = 0;
        longStrokeLength = 0;
        invalidate();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Phase one: the short stroke grows from the left edge, reaching half of tickMidX
                // at 0.62; the long stroke starts only after 0.65.
                if (0.54 < interpolatedTime && 0.7 >= interpolatedTime) {
                    reversed = true;
                    shortStrokeLength = (tickMidX * ((interpolatedTime - 0.54f) / 0.16f));
                    if (0.65 < interpolatedTime) {
                        longStrokeLength = (longStrokeTarget * ((interpolatedTime - 0.65f) / 0.19f));
                    }
                    invalidate();
                } else if (0.7 < interpolatedTime && 0.84 >= interpolatedTime) {
                    reversed = false;
                    // Phase two: the short stroke shrinks toward the corner, floored at
                    // minStrokeLength; the long stroke keeps the same formula and hits
                    // longStrokeTarget exactly at 0.84, since 0.19 / 0.19 = 1.
                    shortStrokeLength = (tickMidX * (1 - ((interpolatedTime - 0.7f) / 0.14f)));
                    shortStrokeLength = (shortStrokeLength < minStrokeLength ? minStrokeLength : shortStrokeLength);
                    longStrokeLength = (longStrokeTarget * ((interpolatedTime - 0.65f) / 0.19f));
                    invalidate();
                } else if (0.84 < interpolatedTime && 1 >= interpolatedTime) {
                    reversed = false;
                    // Phase three: the short stroke grows back from the minimum to full while the
                    // long stroke retreats from the overshoot, both reaching their full lengths at
                    // 1.
                    shortStrokeLength = (minStrokeLength + ((shortStrokeFull - minStrokeLength) * ((interpolatedTime - 0.84f) / 0.16f)));
                    longStrokeLength = (longStrokeFull + ((longStrokeTarget - longStrokeFull) * (1 - ((interpolatedTime - 0.84f) / 0.16f))));
                    invalidate();
                }
            }
        };
        // Runs 750 ms after a 100 ms delay; the phase bounds apply to interpolated time, not
        // elapsed time.
        animation.setDuration(750);
        animation.setStartOffset(100);
        startAnimation(animation);
        animation.setAnimationListener(listener);
    }
}
