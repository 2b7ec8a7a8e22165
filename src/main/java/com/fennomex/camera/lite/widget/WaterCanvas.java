package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A watermark laid over a picture: its bitmap, turned by its rotation, at a place inside the
 * picture's bounds, drawn at a size that follows the bounds (its bitmap is made for a picture
 * REFERENCE_WIDTH wide). New marks start in the bottom-right corner. Positions can be handed to
 * another canvas of other bounds (updateBounds), which puts the mark at the same relative place.
 */
public class WaterCanvas {

    private static final float REFERENCE_WIDTH = 1080f;

    private final float density;
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap watermark;
    private float rotation;
    /**
     * Top-left corner of the mark relative to the bounds, as fractions of their width and height;
     * negative while the mark has no place yet.
     */
    private float relativeX = -1f;
    private float relativeY = -1f;

    public WaterCanvas(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(density);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    /**
     * The picture's bounds, in the coordinates the canvas is drawn in.
     */
    public void setImageBounds(Rect imageBounds) {
        bounds.set(imageBounds);
    }

    public Rect getBounds() {
        return new Rect(bounds);
    }

    public void setWatermark(Bitmap watermark, float rotation) {
        this.watermark = watermark;
        this.rotation = rotation;
    }

    private float scale() {
        return bounds.width() / REFERENCE_WIDTH;
    }

    private float markWidth() {
        return watermark == null ? 0 : watermark.getWidth() * scale();
    }

    private float markHeight() {
        return watermark == null ? 0 : watermark.getHeight() * scale();
    }

    /**
     * Where the mark's top-left corner is, placing a new mark in the bottom-right corner.
     */
    private RectF markRect() {
        if (relativeX < 0 && bounds.width() > 0 && bounds.height() > 0) {
            float margin = bounds.width() * 0.03f;
            relativeX = Math.max(0, (bounds.width() - margin - markWidth()) / bounds.width());
            relativeY = Math.max(0, (bounds.height() - margin - markHeight()) / bounds.height());
        }
        float left = bounds.left + relativeX * bounds.width();
        float top = bounds.top + relativeY * bounds.height();
        return new RectF(left, top, left + markWidth(), top + markHeight());
    }

    public int getPositionX() {
        return Math.round(markRect().left);
    }

    public int getPositionY() {
        return Math.round(markRect().top);
    }

    /**
     * Places the mark where it stood at (x, y) inside other bounds, at the same relative place
     * in this canvas's bounds.
     */
    public void updateBounds(int x, int y, Rect from) {
        if (from == null || from.width() <= 0 || from.height() <= 0) {
            return;
        }
        relativeX = (float) (x - from.left) / from.width();
        relativeY = (float) (y - from.top) / from.height();
    }

    /**
     * Moves the mark, keeping it inside the bounds.
     */
    public void moveBy(float dx, float dy) {
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        RectF rect = markRect();
        float left = Math.max(bounds.left, Math.min(bounds.right - rect.width(), rect.left + dx));
        float top = Math.max(bounds.top, Math.min(bounds.bottom - rect.height(), rect.top + dy));
        relativeX = (left - bounds.left) / bounds.width();
        relativeY = (top - bounds.top) / bounds.height();
    }

    public boolean hitTest(int x, int y) {
        return watermark != null && markRect().contains(x, y);
    }

    /**
     * Draws the mark; a selected mark gets a dashed frame.
     */
    public void drawWatermark(Canvas canvas, boolean selected) {
        if (watermark == null || watermark.isRecycled() || bounds.isEmpty()) {
            return;
        }
        RectF rect = markRect();
        Matrix matrix = new Matrix();
        matrix.setScale(scale(), scale());
        matrix.postRotate(rotation, rect.width() / 2, rect.height() / 2);
        matrix.postTranslate(rect.left, rect.top);
        canvas.drawBitmap(watermark, matrix, paint);
        if (selected) {
            canvas.drawRect(rect, borderPaint);
        }
    }
}
