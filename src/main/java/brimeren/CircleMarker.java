/*
 * Draws a circle at the area's centre whose radius scales with the centre x coordinate, plus a
 * small rounded bar just left of it. Both are green when level and red otherwise. One RectF is
 * allocated in the constructor and reused on every draw to hold the bar's bounds.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.fennomex.camera.lite.CameraApp;

public class CircleMarker extends TrackedShape {
    private final boolean dormant;
    private final String hint;
    private final float circleRatio;
    private final float barLength;
    private final float barOffset;
    private final float cornerRadius;
    private RectF bounds;

    public CircleMarker() {
        dormant = false;
        hint = "";
        circleRatio = 0.55f;
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        barLength = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 14f);
        barOffset = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 37f);
        cornerRadius = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f);
        bounds = new RectF();
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // Level indicator
        if (isLevel()) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        // The radius comes from cx, not from the width. For left 0 and right 1000, cx = 500 and
        // radius = 275; a non-zero left shifts cx and so enlarges the circle.
        float radius = cx * circleRatio;
        canvas.drawCircle(cx, cy, radius, paint);
        // The bar is barOffset wide, ending at the circle's left edge, and barLength tall, centred
        // on cy.
        bounds.left = cx - radius - barOffset;
        bounds.top = cy - barLength / 2f;
        bounds.right = cx - radius;
        bounds.bottom = cy + barLength / 2f;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
