package com.fennomex.camera.lite.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * One layer of the sticker canvas. Its matrix maps the layer's own pixels (0..width, 0..height)
 * into view coordinates; a horizontal flip is kept apart from the matrix and applied when drawing.
 */
public abstract class StickerItem {

  /** Mode of a sticker that follows the finger; a pinned sticker has mode 0. */
  public static final int MODE_MOVABLE = 1;

  private final Matrix matrix = new Matrix();
  private final float[] matrixValues = new float[9];
  private boolean flipped;
  private int alpha = 255;
  private int mode = MODE_MOVABLE;

  public abstract void draw(@NonNull Canvas canvas);

  public abstract int getWidth();

  public abstract int getHeight();

  @NonNull
  public Matrix getMatrix() {
    return matrix;
  }

  /** Copies the values of the given matrix; the sticker keeps its own instance. */
  public StickerItem setMatrix(Matrix matrix) {
    this.matrix.set(matrix);
    return this;
  }

  @NonNull
  public StickerItem setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    this.alpha = alpha;
    return this;
  }

  public int getAlpha() {
    return alpha;
  }

  /** The bitmap the layer shows; null for layers that draw something else. */
  public Bitmap getBitmap() {
    return null;
  }

  public boolean isFlipped() {
    return flipped;
  }

  public StickerItem setFlipped(boolean flipped) {
    this.flipped = flipped;
    return this;
  }

  /** 1 lets the sticker move with the finger; 0 pins it in place. */
  public void setMode(int mode) {
    this.mode = mode;
  }

  boolean isPinned() {
    return mode != MODE_MOVABLE;
  }

  public void translate(float dx, float dy) {
    matrix.postTranslate(dx, dy);
  }

  /** The scale of the matrix, whatever its rotation. */
  public float getScale() {
    matrix.getValues(matrixValues);
    float scaleX = matrixValues[Matrix.MSCALE_X];
    float skewY = matrixValues[Matrix.MSKEW_Y];
    return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
  }

  /** The rotation of the matrix in degrees, -180..180. */
  public float getRotation() {
    matrix.getValues(matrixValues);
    return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
  }

  /** The centre of the layer in view coordinates. */
  @NonNull
  public PointF getCenterPoint() {
    float[] point = {getWidth() / 2f, getHeight() / 2f};
    matrix.mapPoints(point);
    return new PointF(point[0], point[1]);
  }

  /**
   * The corners in view coordinates, as x,y pairs: left-top, right-top, left-bottom,
   * right-bottom.
   */
  @NonNull
  public float[] getMappedCorners() {
    float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
    matrix.mapPoints(corners);
    return corners;
  }

  /** Whether the view point lies on the layer's rectangle. */
  public boolean contains(float x, float y) {
    Matrix inverse = new Matrix();
    if (!matrix.invert(inverse)) {
      return false;
    }
    float[] point = {x, y};
    inverse.mapPoints(point);
    return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
  }

  /** Frees what the layer holds; it is not drawn afterwards. */
  public void release() {
  }
}
