/*
 * Draws a fixed-size circle centred in the given area with a vertical bar on each side, all green
 * when the inherited isLevel check passes and red otherwise. The sizes come from
 * DisplayUtils.dpToPx once in the constructor. draw clears the area through the superclass first,
 * then strokes with the shared paint.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

public class BracketCircle extends TrackedShape {
    private final float radius;
    private final float barGap;
    private final float barHalf;

    public BracketCircle() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        radius = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 107f);
        barGap = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 35f);
        barHalf = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 80f);
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // Integer division truncates the centre: left 0 and right 1081 give centerX 540.
        int centerX = (left + right) / 2;
        int centerY = (top + bottom) / 2;
        // Each bar sits barGap beyond the circle's edge and spans barHalf above and below the
        // centre.
        float barLeft = centerX - radius - barGap;
        float barRight = centerX + radius + barGap;
        float upper = centerY - barHalf;
        float lower = centerY + barHalf;
        if (isLevel()) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
        }
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawLine(barLeft, upper, barLeft, lower, paint);
        canvas.drawLine(barRight, upper, barRight, lower, paint);
    }
}
