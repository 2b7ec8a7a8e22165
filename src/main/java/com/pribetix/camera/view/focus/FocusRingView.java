package com.pribetix.camera.view.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * The ring shown where the preview was tapped, with the brightness bar beside it. Brightness runs
 * 0..100 (50 is unchanged); dragging sets it through setBrightness. The ring and bar hide three
 * seconds after the last change.
 */
public class FocusRingView extends View {
    public interface Listener {
        /**
         * The brightness bar moved to value (0..100, as text).
         */
        void onValueChanged(String value);

        /**
         * The ring and bar went away.
         */
        void onMenuClosed();
    }

    private static final long HIDE_DELAY = 3000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private float ringX;
    private float ringY;
    private int brightness = 50;
    private boolean shown;
    private int iconOrientation;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            hideBrightnessBar();
        }
    };

    public FocusRingView(Context context) {
        this(context, null);
    }

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xffffffff);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(0xffffd54f);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the ring at the tap with the given brightness. Returns false, showing nothing, when
     * the view is hidden or not laid out.
     */
    public boolean showAt(int x, int y, int brightness) {
        if (getVisibility() != VISIBLE || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        ringX = x;
        ringY = y;
        this.brightness = clamp(brightness);
        shown = true;
        scheduleHide();
        invalidate();
        return true;
    }

    public void startFocusAnimation() {
        float radius = ringRadius();
        ScaleAnimation scale = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, ringX, ringY);
        scale.setDuration(300);
        startAnimation(scale);
        invalidate((int) (ringX - 2 * radius), (int) (ringY - 2 * radius), (int) (ringX + 2 * radius), (int) (ringY + 2 * radius));
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Clamped to 0..100; the bar stays up for another three seconds.
     */
    public void setBrightness(int brightness) {
        this.brightness = clamp(brightness);
        if (shown) {
            scheduleHide();
        }
        if (listener != null) {
            listener.onValueChanged(String.valueOf(this.brightness));
        }
        invalidate();
    }

    public boolean isBrightnessBarShown() {
        return shown;
    }

    public void hideBrightnessBar() {
        handler.removeCallbacks(hide);
        if (!shown) {
            return;
        }
        shown = false;
        invalidate();
        if (listener != null) {
            listener.onMenuClosed();
        }
    }

    /**
     * Ends a running focus animation; the ring stays until it hides.
     */
    public void reset() {
        clearAnimation();
        invalidate();
    }

    /**
     * The angle the bar is drawn at, so it stays upright on a turned device.
     */
    public void setIconOrientation(int orientation) {
        iconOrientation = orientation;
        invalidate();
    }

    private void scheduleHide() {
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, HIDE_DELAY);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private float ringRadius() {
        return 36 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        float radius = ringRadius();
        canvas.drawCircle(ringX, ringY, radius, ringPaint);
        // The bar runs beside the ring; brightness 100 puts its knob at the top.
        canvas.save();
        canvas.rotate(iconOrientation, ringX, ringY);
        float barX = ringX + radius * 1.6f;
        float top = ringY - radius * 1.5f;
        float bottom = ringY + radius * 1.5f;
        canvas.drawLine(barX, top, barX, bottom, barPaint);
        float knobY = bottom - (bottom - top) * brightness / 100f;
        canvas.drawCircle(barX, knobY, radius / 5, barPaint);
        canvas.restore();
    }
}
