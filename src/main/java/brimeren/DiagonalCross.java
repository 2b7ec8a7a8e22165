/*
 * Draws an X from corner to corner across the area in translucent white. Stroke and colour are
 * fixed in the constructor, so draw only clears the area and adds the two lines.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule of diagonal cross.
 */
public class DiagonalCross extends ShapeDrawer {

    public DiagonalCross() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#65FFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        canvas.drawLine(left, top, right, bottom, paint);
        canvas.drawLine(left, bottom, right, top, paint);
    }
}
