/*
 * Text view drawn as a corner ribbon. onDraw fills the upper-left triangle of its bounds with a
 * rounded-rectangle background, then rotates the canvas 45 degrees counter-clockwise about the
 * centre. It nudges the canvas slightly before the normal text drawing. The background color and
 * corner radius come from XML attributes.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.xprodev.cutcam.R;

public class RotateTextView extends AppCompatTextView {
    private Paint paint;
    private Path path;
    private RectF rect;
    /**
     * Read once from the textBackgroundColor attribute, with a fixed default. The Paint copies it
     * on the first draw, so later changes to this field do not reach the Paint.
     */
    private int textBackgroundColor;
    private float cornerRadius;

    public RotateTextView(Context context) {
        this(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        textBackgroundColor = typedArray.getColor(R.styleable.RotateTextView_textBackgroundColor, Color.parseColor("#8f444444"));
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RotateTextView_cornerSize, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path, paint and rect are created lazily on the first draw and reused after that.
        if (path == null) {
            path = new Path();
        }
        path.reset();
        // Triangle with corners at top-left, top-right and bottom-left; only this region receives
        // the background.
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(0, getHeight());
        path.close();

        canvas.save();
        if (paint == null) {
            paint = new Paint();
            paint.setColor(textBackgroundColor);
        }
        canvas.clipPath(path);
        if (rect == null) {
            rect = new RectF();
        }
        // A rectangle twice the view's size, so after clipping only its top-left rounded corner
        // shows inside the triangle.
        rect.set(0, 0, getWidth() * 2, getHeight() * 2);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // restore drops the clip before the rotation, so the text itself is not cut to the
        // triangle.
        canvas.restore();
        canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Shifts the text left by 1dp and up by 5dp in the rotated frame.
        canvas.translate(-getResources().getDimension(R.dimen.dimen_1dp), -getResources().getDimension(R.dimen.dimen_5dp));
        super.onDraw(canvas);
    }
}
