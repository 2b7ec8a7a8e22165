package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush tip preview shown while the pen size is dragged: a filled circle of the pen's radius
 * with a white rim, centred in the view.
 */
public class PenTipView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public PenTipView(Context context) {
        this(context, null);
    }

    public PenTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0x80FF4081);
        rim.setColor(Color.WHITE);
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The tip's radius in pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, rim);
        }
    }
}
