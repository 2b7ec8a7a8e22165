package com.fennomex.camera.lite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap (the art filter's result) over the original through the original's image
 * matrix, at an opacity the user picks (0 to 255).
 */
public class AlphaImageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap mask;
    private float initialAlpha = 1f;
    private int userSetAlpha = 255;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    /**
     * The opacity a new bitmap starts with, 0 to 1.
     */
    public void setInitialAlpha(float alpha) {
        initialAlpha = Math.max(0f, Math.min(1f, alpha));
        userSetAlpha = Math.round(initialAlpha * 255);
        invalidate();
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mask;
    }

    /**
     * The opacity picked by the user, 0 to 255.
     */
    public void setAndShowAlpha(float alpha) {
        userSetAlpha = Math.max(0, Math.min(255, Math.round(alpha)));
        invalidate();
    }

    public int getUserSetAlpha() {
        return userSetAlpha;
    }

    /**
     * Back to the starting opacity.
     */
    public void reset() {
        userSetAlpha = Math.round(initialAlpha * 255);
        invalidate();
    }

    /**
     * Drops the bitmap.
     */
    public void clear() {
        mask = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null || mask.isRecycled()) {
            return;
        }
        paint.setAlpha(userSetAlpha);
        canvas.drawBitmap(mask, matrix, paint);
    }
}
