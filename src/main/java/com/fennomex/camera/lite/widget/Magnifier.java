/*
 * Draws a circular magnifier showing the bitmap at twice its size around the last touch point.
 * Callers supply the image with setBitmap and move the focus with setTouchPosition, which triggers
 * a redraw. onMeasure sets the radius that centres the zoom to half the measured width. Each draw
 * paints a white border disk, then the zoomed bitmap in a circle inset by the border width, then a
 * green centre dot sized from the graffiti view's paint size or from centerBlueRadius.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.graffiti.MaskGraffitiView;

import brimeren.DisplayUtils;

public class Magnifier extends View {

    private Bitmap bitmap;

    private final Path circlePath = new Path();
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Static, so all instances share the radius most recently set in onMeasure.
     */
    private static int defaultRadius = 160;
    private int touchX;
    private int touchY;
    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics;

    Paint borderPaint;
    int borderWidth;

    Paint shaderPaint;
    Paint centerPaint;
    int bitmapWidth;
    int bitmapHeight;

    BitmapShader bitmapShader;

    int viewWidth;
    int viewHeight;

    MaskGraffitiView graffitiView;
    int centerBlueRadius;

    public Magnifier(Context context) {
        this(context, null);
    }

    public Magnifier(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circlePath.addCircle(defaultRadius, defaultRadius, 0.0f, Path.Direction.CW);
        shaderMatrix.setScale(2.0f, 2.0f);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderWidth = (int) DisplayUtils.dpToPx(getContext(), 2.0f);

        centerPaint = new Paint();
        centerPaint.setColor(Color.parseColor("#32AF00"));
        centerPaint.setStyle(Paint.Style.FILL);

        centerBlueRadius = (int) DisplayUtils.dpToPx(getContext(), 9.0f);
    }

    public void setGraffitiView(MaskGraffitiView graffitiView) {
        this.graffitiView = graffitiView;
    }

    public void setCenterBlueRadius(int centerBlueRadius) {
        this.centerBlueRadius = centerBlueRadius;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            // Setting null keeps the old dimensions, but onDraw then draws nothing.
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
    }

    public void setTouchPosition(float x, float y) {
        // Coordinates are truncated to whole pixels before use in the shader mapping.
        this.touchX = (int) x;
        this.touchY = (int)y;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // For a 320 px wide view the radius becomes 160.
        defaultRadius = viewWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, borderPaint);

            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint = new Paint();
            shaderPaint.setShader(bitmapShader);
            shaderMatrix.reset();
            // Scaling by 2 about pivot p = 2t − r sends point t to p + 2(t − p) = r, the view
            // centre; e.g. t = 100, r = 160 gives p = 40 and 40 + 2 × 60 = 160.
            shaderMatrix.postScale(2.0f, 2.0f, (touchX * 2) - defaultRadius, (touchY * 2) - defaultRadius);
            shaderPaint.getShader().setLocalMatrix(shaderMatrix);
            // The smaller radius leaves a ring of the white disk, borderWidth thick, visible as
            // the border.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth()/ 2 - borderWidth, shaderPaint);

            // With a graffiti view attached, the dot's diameter equals its paint size; otherwise
            // the radius is half of centerBlueRadius.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, graffitiView != null ? graffitiView.getPaintSize() / 2.0f : centerBlueRadius / 2.0f, centerPaint);
        }
    }
}
