/*
 * Stores one graffiti stroke: its path, pen, settings, width and shader, plus the rotation in
 * degrees and the pivot in effect when it was recorded. getRotatedPath maps the path to another
 * rotation.
 */
package com.fennomex.camera.lite.graffiti;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Represents an item on graffiti layer.
 */

public class GraffitiPathItem implements GraffitiItem {
    GraffitiView.PenType pen;
    GraffitiView.StrokeSettings settings;
    float width;
    PaintShader shader;
    Path path;
    private Matrix matrix = new Matrix();
    float pivotX;
    float pivotY;

    int rotationStep = 0;

    /**
     * With the same rotation, the stored Path itself is returned. Otherwise a transformed copy is
     * returned. For example, a path recorded at 0 with pivot (100,200) and requested at 90 is
     * rotated 90 about (100,200) and then shifted by (100,-100).
     */
    public Path getRotatedPath(int rotationStep) {
        int step = rotationStep - this.rotationStep;
        if (step == 0) {
            return path;
        }

        Path result = new Path(path);
        Matrix matrix = new Matrix();
        float px = this.pivotX;
        float py = this.pivotY;
        // At a stored rotation of 90 or 270, the pivot axes are swapped before rotating.
        if (this.rotationStep == 90 || this.rotationStep == 270) {
            px = this.pivotY;
            py = this.pivotX;
        }

        matrix.setRotate(step, px, py);
        if (Math.abs(step) == 90 || Math.abs(step) == 270) {
            matrix.postTranslate(py - px, -(py - px));
        }
        result.transform(matrix);

        return result;
    }

    @Override
    public Matrix getMatrix(int rotationStep) {
        if (matrix == null) {
            return null;
        }
        Matrix m = matrix;
        return m;
    }

    /**
     * This package-level factory fills every field directly, and the matrix keeps its identity
     * default.
     */
    static GraffitiPathItem create(GraffitiView.PenType pen
            , GraffitiView.StrokeSettings settings
            , float width
            , PaintShader shader
            , Path path
            , int rotationStep
            , float pivotX, float pivotY) {

        GraffitiPathItem item = new GraffitiPathItem();
        item.pen = pen;
        item.settings = settings;
        item.width = width;
        item.shader = shader;
        item.path = path;
        item.rotationStep = rotationStep;
        item.pivotX = pivotX;
        item.pivotY = pivotY;
        return item;
    }
}
