package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A slider over a range of values with a mark at the default value and a label that names the
 * setting and shows the value. Dragging tells the listener the setting's type and its new value;
 * setup only shows a value. The display type picks how the value reads: 0 as it is, 1 in degrees,
 * 2 as a percentage of the range.
 */
public class SeekBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnProgressChangeListener listener;
    private int type;
    private String name = "";
    private float min = 0f;
    private float max = 100f;
    private float value = 0f;
    private float defaultValue = 0f;
    private int displayType = 0;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(2 * density);
        activePaint.setColor(0xFFFFE130);
        activePaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        invalidate();
    }

    /**
     * Shows a setting: its type (handed back with each change), name, range, current and default
     * value.
     */
    public void setup(int type, String name, float min, float max, float value, float defaultValue) {
        this.type = type;
        this.name = name == null ? "" : name;
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        this.defaultValue = defaultValue;
        this.value = clamp(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private float trackLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float toX(float v) {
        return max == min ? trackLeft() : trackLeft() + (v - min) / (max - min) * (trackRight() - trackLeft());
    }

    private String label() {
        String text;
        switch (displayType) {
            case 1:
                text = String.format(Locale.US, "%.0f\u00B0", value);
                break;
            case 2:
                text = String.format(Locale.US, "%.0f%%", max == min ? 0 : (value - min) / (max - min) * 100);
                break;
            default:
                text = String.format(Locale.US, "%.1f", value);
                break;
        }
        return name.isEmpty() ? text : name + " " + text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 0.65f;
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(toX(defaultValue), y, toX(value), y, activePaint);
        canvas.drawCircle(toX(defaultValue), y, 2 * density, trackPaint);
        canvas.drawCircle(toX(value), y, 8 * density, activePaint);
        canvas.drawText(label(), getWidth() / 2f, getHeight() * 0.3f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                float width = trackRight() - trackLeft();
                float fraction = width <= 0 ? 0 : (event.getX() - trackLeft()) / width;
                value = clamp(min + fraction * (max - min));
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(type, value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int type, float value);
    }
}
