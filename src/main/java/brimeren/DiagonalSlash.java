/*
 * Draws one red line rising from lower left to upper right. It is inset by paddingX at both ends
 * horizontally and by paddingTop from both the bottom and the top. Both insets are computed once
 * in the constructor.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

public class DiagonalSlash extends ShapeDrawer {
    private final float paddingX;
    private final float paddingTop;

    public DiagonalSlash() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#FF3333"));
        paddingX = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 24f);
        paddingTop = DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 120f);
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // If the area is shorter than twice paddingTop, the end points cross over and the line
        // slopes downward instead.
        canvas.drawLine(left + paddingX, bottom - paddingTop, right - paddingX, top + paddingTop, paint);
    }
}
