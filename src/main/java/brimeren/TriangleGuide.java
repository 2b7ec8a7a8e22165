package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule of a horizontal line with two lines descending from its center.
 */
public class TriangleGuide extends ShapeDrawer {

    public TriangleGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // Height 1000 from top 0 puts the horizontal line at y = 400 and the red lines' ends at y
        // = 700.
        float y = top + (bottom - top) * 0.4f;
        paint.setColor(Color.parseColor("#65FFFFFF"));
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.parseColor("#FF3333"));
        canvas.drawLine(left + (right - left) * 0.5f, y, left, top + (bottom - top) * 0.7F, paint);
        canvas.drawLine(left + (right - left) * 0.5f, y, right, top + (bottom - top) * 0.7F, paint);
    }
}
