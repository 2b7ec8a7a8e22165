package com.fennomex.camera.lite.widget.dragbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of page dots; the selected page's dot is drawn in its own colour and size. Sizes and
 * colours are given as resource ids.
 */
public class UMIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointCount;
    private int selected;
    private float pointRadius;
    private float selectedPointRadius;
    private float pointSpacing;
    private int pointColor = 0x80FFFFFF;
    private int selectedPointColor = 0xFFFFFFFF;

    public UMIndicatorView(Context context) {
        super(context);
    }

    public UMIndicatorView setIndicatorLayoutParams(ViewGroup.LayoutParams params) {
        setLayoutParams(params);
        return this;
    }

    public UMIndicatorView setPointRadius(int dimenRes) {
        pointRadius = getResources().getDimension(dimenRes);
        return this;
    }

    public UMIndicatorView setSelectedPointRadius(int dimenRes) {
        selectedPointRadius = getResources().getDimension(dimenRes);
        return this;
    }

    /** The width the dots are laid out in; the row is centred in it. */
    public UMIndicatorView setDeviceWidth(int dimenRes) {
        setMinimumWidth(getResources().getDimensionPixelSize(dimenRes));
        return this;
    }

    public UMIndicatorView setPointColor(int colorRes) {
        pointColor = getResources().getColor(colorRes);
        return this;
    }

    public UMIndicatorView setSelectedPointColor(int colorRes) {
        selectedPointColor = getResources().getColor(colorRes);
        return this;
    }

    public UMIndicatorView setPointSpacing(int dimenRes) {
        pointSpacing = getResources().getDimension(dimenRes);
        return this;
    }

    public void setPointCount(int count) {
        pointCount = count;
        selected = Math.min(selected, Math.max(count - 1, 0));
        invalidate();
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointCount <= 1) {
            return;
        }
        float step = pointRadius * 2 + pointSpacing;
        float x = (getWidth() - step * pointCount + pointSpacing) / 2 + pointRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pointCount; i++, x += step) {
            paint.setColor(i == selected ? selectedPointColor : pointColor);
            canvas.drawCircle(x, y, i == selected ? selectedPointRadius : pointRadius, paint);
        }
    }
}
