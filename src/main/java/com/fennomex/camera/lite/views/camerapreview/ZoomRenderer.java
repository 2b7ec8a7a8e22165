package com.fennomex.camera.lite.views.camerapreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import java.util.Locale;

/**
 * Pinch zoom over the preview: turns the pinch into a zoom step between 0 and the camera's
 * maximum, reports it to the listener, and shows the zoom ratio in a ring while pinching.
 */
public class ZoomRenderer extends PreviewOverlayView {
    public interface OnZoomChangeListener {
        void onZoomStart();

        void onZoomEnd();

        void onZoomValueChanged(int zoom);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnZoomChangeListener listener;
    private int zoomMax;
    private int zoom;
    /**
     * The ratio shown, in hundredths: 150 reads "1.5x".
     */
    private int zoomValue = 100;
    private float pendingZoom;
    private boolean scaling;

    public ZoomRenderer(Context context) {
        this(context, null);
    }

    public ZoomRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xffffffff);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        this.listener = listener;
    }

    public void setZoomMax(int zoomMax) {
        this.zoomMax = zoomMax;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        this.pendingZoom = zoom;
    }

    public void setZoomValue(int zoomValue) {
        this.zoomValue = zoomValue;
        invalidate();
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        pendingZoom = zoom;
        if (listener != null) {
            listener.onZoomStart();
        }
        invalidate();
        return true;
    }

    /**
     * Spreading the fingers to twice their distance moves the zoom by the whole range.
     */
    public boolean onScale(ScaleGestureDetector detector) {
        pendingZoom += (detector.getScaleFactor() - 1f) * zoomMax;
        pendingZoom = Math.max(0, Math.min(zoomMax, pendingZoom));
        int next = Math.round(pendingZoom);
        if (next != zoom) {
            zoom = next;
            if (listener != null) {
                listener.onZoomValueChanged(zoom);
            }
        }
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
        if (listener != null) {
            listener.onZoomEnd();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scaling) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        String label = String.format(Locale.US, "%.1fx", zoomValue / 100f);
        canvas.drawText(label, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
