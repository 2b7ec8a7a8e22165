package brimeren;

import android.graphics.Canvas;
import android.graphics.Color;

import com.fennomex.camera.lite.CameraApp;

/**
 * {@code RadialIndicator} draws a circle at the center of an area, green when
 * the device is level and red otherwise.
 */
public class RadialIndicator extends TrackedShape {
    private final boolean dormant;
    private final String hint;

    public RadialIndicator() {
        dormant = false;
        hint = "";
        paint.setStrokeWidth(DisplayUtils.dpToPx(CameraApp.getGlobalContext(), 2f));
    }

    @Override
    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        super.draw(canvas, left, top, right, bottom);
        // The radius is 35% of the shorter side, truncated to an int; 1080 by 1920 gives 378.
        int radius = (int) (Math.min(right - left, bottom - top) * 0.35f);
        // Green only when both pitch and roll are within DEGREE.
        if (isLevel()) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
        }
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
    }
}
