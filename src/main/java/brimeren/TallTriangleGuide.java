/*
 * Draws two red lines from an apex at the horizontal centre, 16% down, to the left and right edges
 * 92% down, forming a tall open triangle.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule of two lines descending from near the top center.
 */
public class TallTriangleGuide extends ShapeDrawer {

    public TallTriangleGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#FF3333"));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        float y1 = top + (bottom - top) * 0.16f;
        float y2 = top + (bottom - top) * 0.92f;
        // Height 1000 from top 0 gives an apex at y = 160 and line ends at y = 920.
        canvas.drawLine((left + right) * 0.5f, y1, left, y2, paint);
        canvas.drawLine((left + right) * 0.5f, y1, right, y2, paint);
    }
}
