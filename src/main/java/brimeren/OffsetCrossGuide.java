/*
 * Draws one horizontal and one vertical translucent white line at 30% from the top and from the
 * left, then a red corner-to-corner diagonal over them. Both colours share one paint, so each is
 * set again in every draw.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule of lines at 30% of the height and width plus a diagonal.
 */
public class OffsetCrossGuide extends ShapeDrawer {

    public OffsetCrossGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        paint.setColor(Color.parseColor("#65FFFFFF"));
        // Height 1000 from top 0 puts this line at y = 300.
        float y = top + (bottom - top) * 0.3f;
        canvas.drawLine(left, y, right, y, paint);
        float x = left + (right - left) * 0.3f;
        canvas.drawLine(x, top, x, bottom, paint);
        paint.setColor(Color.parseColor("#FF3333"));
        canvas.drawLine(left, top, right, bottom, paint);
    }
}
