/*
 * Draws a progress bar across the top half of the view, its length the progress percentage of the
 * width, yellow below 50 and green from 50 up, and under it a signed label of progress minus 50
 * that follows the bar's end. setProgress stores the value and invalidates, so onDraw rebuilds bar
 * and label on each repaint; each constructor configures the three paints once.
 */
package com.fennomex.camera.lite.edit.warp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.DisplayUtils;

public class ProgressShowView extends View {
    public ProgressShowView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Field initializers run before this constructor-time call, so the paints already exist
        // here; the text shares the left bar's color.
        leftBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.collage_background_FFE130));
        rightBarPaint.setColor(ContextCompat.getColor(getContext(), R.color.collage_background_1DA834));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.collage_background_FFE130));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.dpToPx(getContext(), 14.0f));
    }

    /**
     * Expected in 0 to 100 but not clamped; the default 40 draws a 40% yellow bar labelled -10.
     */
    private int progress = 40;
    private String progressText;
    private float textX;
    private Paint leftBarPaint = new Paint();
    private Paint rightBarPaint = new Paint();
    private Paint textPaint = new Paint();
    private Rect textBounds = new Rect();

    public void setProgress(int mProgress) {
        this.progress = mProgress;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 50) {
            // Progress 30 on a 1000px-wide view gives a bar 300px wide and half the view high.
            RectF leftBarRect = new RectF(0, 0, getMeasuredWidth() * progress / 100f, getHeight() * 0.5f);
            canvas.drawRect(leftBarRect, leftBarPaint);
        } else {
            RectF rightBarRect = new RectF(0, 0, getMeasuredWidth() * progress / 100f, getHeight() * 0.5f);
            canvas.drawRect(rightBarRect, rightBarPaint);
        }
        // The label is centered on 50: progress 80 gives +30, 50 gives 0, 20 gives -30.
        progressText = String.valueOf(progress - 50);
        if (progress > 50) {
            progressText = "+" + progressText;
        }
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        textX = getMeasuredWidth() * progress / 100f;
        // Keeps the label inside the view: at width 1000, progress 100 and a 40px-wide label, x
        // moves from 1000 to 960.
        if (textX + textBounds.width() >= getMeasuredWidth()) {
            textX = getMeasuredWidth() - textBounds.width();
        }
        // Text bounds are relative to the baseline, so subtracting their centerY puts the middle
        // of the glyphs at three quarters of the height.
        canvas.drawText(progressText, textX,
                getHeight() * 0.75f - textBounds.centerY(), textPaint);
    }
}
