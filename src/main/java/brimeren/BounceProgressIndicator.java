/*
 * Draws a loading indicator of three equal circles side by side whose scales animate in turn, each
 * shrinking to 0.3 and growing back. createAnimators updates scales, and draw reads scales on each
 * redraw.
 */
package brimeren;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fennomex.recylerviewlib.progressindicator.BaseProgressIndicator;

import java.util.ArrayList;

/**
 * Shows three circles that shrink and grow back one after another.
 */
public class BounceProgressIndicator extends BaseProgressIndicator {
    /**
     * Current scale of each circle, written by the animators and read by draw.
     */
    private float[] scales = new float[]{1.0f, 1.0f, 1.0f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Example: width 60 and height 30 give radius (30 − 8) / 6 ≈ 3.67 and first centre x = 30
        // − (4 + 7.33) ≈ 18.67.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2 - (circleSpacing + radius * 2);
        for (int i = 0; i < 3; i++) {
            canvas.save();
            // Centres lie 2r + 4 apart, so the example continues 18.67, 30, 41.33, which centres
            // the row.
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, getHeight() / 2);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    /**
     * One endless scale animation per circle, each with a different start delay
     */
    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            // -1 repeats forever.
            scaleAnim.setRepeatCount(-1);
            // Delays of 120, 240 and 360 ms make the circles move in sequence.
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    BounceProgressIndicator.this.refresh();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }

}
