/*
 * Stand-in for the collage layout library's piece, written from its callers: one photo shown in
 * one area of the layout, with its own turn, flips, offset and zoom.
 */
package com.fennomex.camera.lite.puzzle.lib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class PuzzlePiece {

    private Bitmap bitmap;
    private String path;
    private final int areaIndex;
    /**
     * Turns and flips, about the photo's centre, in the order they were made.
     */
    private final Matrix orientation = new Matrix();
    private float offsetX;
    private float offsetY;
    private float zoom = 1f;

    PuzzlePiece(Bitmap bitmap, String path, int areaIndex) {
        this.bitmap = bitmap;
        this.path = path;
        this.areaIndex = areaIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    /**
     * A new photo in the same area; turns, flips, offset and zoom start over.
     */
    void replace(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
        orientation.reset();
        offsetX = 0;
        offsetY = 0;
        zoom = 1f;
    }

    void rotate(float degrees) {
        orientation.postRotate(degrees);
    }

    void flipHorizontally() {
        orientation.postScale(-1, 1);
    }

    void flipVertically() {
        orientation.postScale(1, -1);
    }

    void translate(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }

    void zoom(float factor) {
        zoom = Math.max(1f, Math.min(4f, zoom * factor));
    }

    /**
     * Maps the photo onto the area: turned and flipped about its centre, scaled so that it just
     * covers the area's bounds (times the zoom), centred on the area and moved by the offset.
     */
    Matrix computeMatrix(RectF area) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postConcat(orientation);
        float[] axis = {bitmap.getWidth(), 0, 0, bitmap.getHeight()};
        orientation.mapVectors(axis);
        // The turned photo's width and height.
        float width = Math.abs(axis[0]) + Math.abs(axis[2]);
        float height = Math.abs(axis[1]) + Math.abs(axis[3]);
        float scale = Math.max(area.width() / width, area.height() / height) * zoom;
        matrix.postScale(scale, scale);
        matrix.postTranslate(area.centerX() + offsetX, area.centerY() + offsetY);
        return matrix;
    }
}
