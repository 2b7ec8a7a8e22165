/*
 * Draws a SeekBar over a ruler of 49 vertical ticks and paints yellow the span between a reference
 * value and the current progress. setProgressSmooth sets both together and forces a redraw, and
 * onDraw maps each onto tick indices by multiplying by 0.49.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.fennomex.camera.lite.R;

public class AceSeekbar extends SeekBar {

    private float progressWidth;
    private float progressHeight;
    private float progressTopPadding;
    private float progressValue = 0.0f;
    private final int tickCount = 49;
    private Paint paint;

    public AceSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        paint = new Paint();
        progressWidth = getResources().getDimensionPixelSize(R.dimen.seekbar_progress_width);
        progressHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_progress_height);
        progressTopPadding = getResources().getDimensionPixelSize(R.dimen.seekbar_progress_top_padding);
    }

    public AceSeekbar(Context context) {
        this(context, null);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Each tick gets an equal slot of the width. Progress times 0.49 becomes a tick position,
        // so progress 50 gives 24.5 and progress 100 gives 49.
        float inteval = (float) getWidth() / tickCount;
        float barProgress = getProgress() * 0.49f;

        for (int i = 0; i < tickCount; i++) {
            // Yellow covers the ticks between the reference and the bar, on whichever side the bar
            // lies: reference 0 and progress 50 color ticks 0 to 24. Otherwise every twelfth tick
            // (0, 12, 24, 36, 48) is white. Those ticks stay full height even when yellow, while
            // the rest are shorter by the top padding.
            if (barProgress < progressValue && i <= progressValue && i > barProgress) {
                paint.setColor(getResources().getColor(R.color.colorYellow));
            } else if (barProgress > progressValue && i >= progressValue && i < barProgress) {
                paint.setColor(getResources().getColor(R.color.colorYellow));
            } else if (i % 12 == 0) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(getResources().getColor(R.color.colorTransparentWhite));
            }
            // Centers the tick in its slot: a 490 px width gives a slot of 10, so tick 3 is
            // centered at x = 35.
            float left = i * inteval + inteval / 2 - progressWidth / 2.0f;
            float progressH = progressHeight;
            if (i % 12 != 0) {
                progressH -= progressTopPadding;
            }
            float top = (getHeight() - progressH) / 2;
            rect.set(left, top, left + progressWidth, top + progressH);
            canvas.drawRect(rect, paint);
        }

        // The default drawing runs last, so the track and thumb sit above the ticks.
        super.onDraw(canvas);
    }

    private RectF rect;

    /**
     * value is scaled by the same 0.49 as progress; invalidate redraws even when progress is
     * unchanged.
     */
    public void setProgressSmooth(float value, int progress) {
        this.progressValue = value * 0.49f;
        setProgress(progress);
        invalidate();
    }
}
