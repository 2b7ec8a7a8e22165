/*
 * Splits the area into a 3x3 grid of translucent white lines at one and two thirds of each side.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule that gives a 3x3 grid irrespective of aspect ratio.
 */
public class GridGuide extends ShapeDrawer {

    public GridGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#65FFFFFF"));
    }
    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // The 1.0f factor makes the product a float before dividing, so the thirds are not
        // truncated: width 1000 gives x1 ≈ 333.33 and x2 ≈ 666.67.
        float x1 = left + (1.0f * (right - left)) / 3f;
        float x2 = left + (2.0f * (right - left)) / 3f;
        float y1 = top + (1.0f * (bottom - top)) / 3f;
        float y2 = top + (2.0f * (bottom - top)) / 3f;

        canvas.drawLine(left, y1, right, y1, paint);
        canvas.drawLine(left, y2, right, y2, paint);
        canvas.drawLine(x1, top, x1, bottom, paint);
        canvas.drawLine(x2, top, x2, bottom, paint);
    }
}
