package com.fennomex.camera.lite.views.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fennomex.camera.lite.views.camerapreview.PreviewOverlayView;

/**
 * The ring the focus controller shows where the camera focuses: white while focusing, green when
 * focus was found, red when it failed. A ring with no point set is centred.
 */
public class FocusIndicator extends PreviewOverlayView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_IDLE;
    private float centerX = -1;
    private float centerY = -1;

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void showStart(float x, float y) {
        centerX = x;
        centerY = y;
        setState(STATE_FOCUSING);
    }

    /**
     * The camera focused continuously on its own: the ring shows in the middle.
     */
    public void showStart() {
        centerX = -1;
        centerY = -1;
        setState(STATE_FOCUSING);
    }

    public void showSuccess() {
        setState(STATE_SUCCESS);
    }

    public void showFail() {
        setState(STATE_FAIL);
    }

    public void clear() {
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_IDLE) {
            return;
        }
        paint.setColor(state == STATE_SUCCESS ? 0xff4caf50 : state == STATE_FAIL ? 0xfff44336 : 0xffffffff);
        float x = centerX < 0 ? getWidth() / 2f : centerX;
        float y = centerY < 0 ? getHeight() / 2f : centerY;
        canvas.drawCircle(x, y, 36 * getResources().getDisplayMetrics().density, paint);
    }
}
