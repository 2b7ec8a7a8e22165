/*
 * Draws a red upright triangle: two sides from an apex at the horizontal centre, 30% down, to the
 * left and right edges 80% down, closed by a full-width base at that height.
 */
package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * Composition rule of an upright A.
 */
public class TriangleUpGuide extends ShapeDrawer {

    public TriangleUpGuide() {
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
        paint.setColor(Color.parseColor("#FF3333"));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        float y1 = top + (bottom - top) * 0.8f;
        // Height 1000 from top 0 puts the apex at y = 300 and the base at y = 800.
        canvas.drawLine((left + right) * 0.5f, top + (bottom - top) * 0.3f, left, y1, paint);
        canvas.drawLine((left + right) * 0.5f, top + (bottom - top) * 0.3f, right, y1, paint);
        canvas.drawLine(left, y1, right, y1, paint);
    }
}
