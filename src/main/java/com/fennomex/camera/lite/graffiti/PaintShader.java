package com.fennomex.camera.lite.graffiti;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Shader that the paint brush uses.
 */

public class PaintShader {
    private ShaderType type;
    private int color;
    private Bitmap bitmap;

    /**
     * Mirror tiling reflects the bitmap at its edges, so a small pattern repeats across a large
     * stroke without hard seams.
     */
    private Shader.TileMode tileModeX = Shader.TileMode.MIRROR;
    private Shader.TileMode tileModeY = Shader.TileMode.MIRROR;

    /**
     * Construct a new shader with solid color.
     * @param color The solid color.
     */
    public PaintShader(int color) {
        type = ShaderType.COLOR;
        this.color = color;
    }

    /**
     * Construct a new shader with a bitmap.
     * @param bitmap The bitmap.
     */
    public PaintShader(Bitmap bitmap) {
        type = ShaderType.BITMAP;
        this.bitmap = bitmap;
    }

    /**
     * Set effect of the paint.
     */
    public void applyTo(Paint paint, Matrix matrix) {
        switch (type) {
            case COLOR:
                paint.setColor(color);
                break;

            // A new shader is built on each call so that the current matrix becomes its local
            // matrix and the pattern follows the canvas transform.
            case BITMAP:
                BitmapShader bitmapShader = new BitmapShader(bitmap, tileModeX, tileModeY);
                bitmapShader.setLocalMatrix(matrix);
                paint.setShader(bitmapShader);
                break;
        }
    }

    /**
     * Set the paint shader to be color.
     * @param color The color.
     */
    public void setColor(int color) {
        type = ShaderType.COLOR;
        this.color = color;
    }

    /**
     * The color field is left as it is, so getColor still returns the last color while the type is
     * BITMAP.
     */
    public void setBitmap(Bitmap bitmap) {
        type = ShaderType.BITMAP;
        this.bitmap = bitmap;
    }

    public int getColor() {
        return color;
    }

    public ShaderType getType() {
        return type;
    }

    /**
     * The copy shares the same Bitmap object and carries over the tile modes.
     */
    public PaintShader copy() {
        PaintShader shader;
        if (type == ShaderType.COLOR) {
            shader = new PaintShader(color);
        } else {
            shader = new PaintShader(bitmap);
        }
        shader.tileModeX = tileModeX;
        shader.tileModeY = tileModeY;
        return shader;
    }

    public enum ShaderType {
        COLOR,
        BITMAP,
    }
}
