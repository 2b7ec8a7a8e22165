/*
 * Draws two vertical lines at one and two thirds of the width, the right one translucent white and
 * the left one red. A red diagonal then runs from the top of the left line to the bottom of the
 * right one. Passing 1 to ModeShape makes getMode return 1.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

public class TrisectGuide extends ModeShape {

    public TrisectGuide() {
        super(1);
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        paint.setColor(Color.parseColor("#65FFFFFF"));
        // Width 900 from left 0 gives x1 = 300 and x2 = 600.
        float x1 = left + (right - left) / 3f;
        float x2 = left + 2f * (right - left) / 3f;
        canvas.drawLine(x2, top, x2, bottom, paint);
        paint.setColor(Color.parseColor("#FF3333"));
        canvas.drawLine(x1, top, x1, bottom, paint);
        canvas.drawLine(x1, top, x2, bottom, paint);
    }
}
