/*
 * Draws a red centre rectangle spanning 20% to 80% of each side, plus translucent white lines that
 * carry its four edges out to the area border, giving a frame with arms. Colour is set per group
 * in draw, so the red rectangle is stroked last over the arms' inner ends.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

public class CenterFrameGuide extends ShapeDrawer {

    public CenterFrameGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // For width 1000 from left 0, x1 = 200 and x2 = 800; the same fractions apply vertically.
        float x1 = left + (right - left) * 0.2f;
        float x2 = left + (right - left) * 0.8f;
        float y1 = top + (bottom - top) * 0.2f;
        float y2 = top + (bottom - top) * 0.8f;
        paint.setColor(Color.parseColor("#65FFFFFF"));
        canvas.drawLine(left, y1, x1, y1, paint);
        canvas.drawLine(x2, y1, right, y1, paint);
        canvas.drawLine(left, y2, x1, y2, paint);
        canvas.drawLine(x2, y2, right, y2, paint);
        canvas.drawLine(x1, top, x1, y1, paint);
        canvas.drawLine(x1, y2, x1, bottom, paint);
        canvas.drawLine(x2, top, x2, y1, paint);
        canvas.drawLine(x2, y2, x2, bottom, paint);
        paint.setColor(Color.parseColor("#FF3333"));
        canvas.drawRect(x1, y1, x2, y2, paint);
    }
}
