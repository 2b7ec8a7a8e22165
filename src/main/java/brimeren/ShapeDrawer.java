/*
 * Base for overlay shapes. It holds one stroke Paint shared by all of a shape's drawing, a
 * visibility flag, a mode number and an optional change listener. Subclasses set up the paint in
 * their constructors and override draw, calling super first so the target rectangle is wiped
 * before new lines are drawn.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * Base for composition overlay shapes drawn with a stroke paint.
 */
public abstract class ShapeDrawer {
    protected Paint paint;
    /**
     * Defaults to false; TrackedShape sets it true.
     */
    protected boolean visible;
    protected int mode;
    protected ShapeChangeListener callback;

    public ShapeDrawer() {
        mode = 0;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
    }

    @CallSuper
    public void draw(Canvas canvas, int l, int t, int r, int b) {
        clearArea(canvas, l, t, r, b);
    }

    private void clearArea(Canvas canvas, int l, int t, int r, int b) {
        // CLEAR with a fill wipes the rectangle to transparent. Restoring STROKE and switching to
        // SRC makes later strokes replace pixels rather than blend with them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(l, t, r, b, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void setCallback(@NonNull ShapeChangeListener callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getMode() {
        return mode;
    }
}
