/*
 * Draws the main diagonal from top-left to bottom-right. It then draws two lines from that
 * diagonal's one-third and two-thirds points to the top-right and bottom-left corners. Passing 1
 * to ModeShape makes getMode return 1 instead of the default 0.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

public class DiagonalThirdsGuide extends ModeShape {

    public DiagonalThirdsGuide() {
        super(1);
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#65FFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        canvas.drawLine(left, top, right, bottom, paint);
        float w = (right - left) / 3f;
        float h = (bottom - top) / 3f;
        // For a 900 by 600 area at the origin, the two inner points are (300, 200) and (600, 400).
        canvas.drawLine(left + w, top + h, right, top, paint);
        canvas.drawLine(left + 2 * w, top + 2 * h, left, bottom, paint);
    }
}
