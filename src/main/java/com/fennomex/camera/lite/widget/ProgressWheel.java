package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress: a quarter arc that turns around the view's centre while spinning.
 */
public class ProgressWheel extends View {
    /** Degrees the arc moves per frame. */
    private static final float STEP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private boolean spinning;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFD200);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        angle = (angle + STEP) % 360;
        postInvalidateOnAnimation();
    }
}
