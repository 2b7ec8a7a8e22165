/*
 * Draws a plus sign: one vertical and one horizontal translucent white line through the area's
 * centre. Stroke width and colour are set once in the constructor, since draw never changes them.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule of standard cross.
 */
public class CrossGuide extends ShapeDrawer {

    public CrossGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#65FFFFFF"));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        float midX = left + (right - left) * 0.5f;
        float midY = top + (bottom - top) * 0.5f;
        canvas.drawLine(midX, top, midX, bottom, paint);
        canvas.drawLine(left, midY, right, midY, paint);
    }
}
