package com.velvatra.promotion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring of coloured slices, drawn clockwise from the start angle on a light grey track.
 */
public class PieProgressView extends View {

    /** One slice: its colour and its sweep in degrees. */
    public static class PieItem {
        public int color;
        public int angle;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<PieItem> items = new ArrayList<>();
    private int strokeWidth = 20;
    private int initAngle = 0;

    public PieProgressView(Context context) {
        super(context);
    }

    public PieProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(List<PieItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setInitAngle(int initAngle) {
        this.initAngle = initAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        float start = initAngle;
        for (PieItem item : items) {
            paint.setColor(item.color);
            canvas.drawArc(bounds, start, item.angle, false, paint);
            start += item.angle;
        }
    }
}
