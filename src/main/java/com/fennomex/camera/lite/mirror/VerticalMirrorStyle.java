/*
 * Crops the bitmap to a centered region twice as wide as it is tall and draws it into the top or
 * bottom half of a square canvas of side size. It then draws the same region into the other half,
 * shifted, mirrored or rotated according to mode. Drags pan srcRect, so both halves move together.
 */
package com.fennomex.camera.lite.mirror;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class VerticalMirrorStyle extends MirrorStyle {

  private int mode = 1;
  Rect srcRect;
  Rect dstRect;
  private int maxX;
  private int maxY;
  private int lastX;
  private int lastY;
  // 1: drag started in the upper half, 2: in the lower half, 0: none
  private int touchMode = 0;
  private int offsetX;
  private int offsetY;

  /**
   * Any value other than 2, 3 or 4 becomes 1; clearing dstRect rebuilds it at the top for modes 1
   * and 3 and at the bottom for modes 2 and 4.
   */
  public void setMode(int mode) {
    this.mode = mode;
    if (mode != 2
        && mode != 3
        && mode != 4) {
      this.mode = 1;
    }
    dstRect = null;
  }

  public VerticalMirrorStyle() {
  }

  @Override
  public MirrorStyle copy() {
    VerticalMirrorStyle mirror = new VerticalMirrorStyle();
    mirror.mode = this.mode;
    return mirror;
  }

  @Override
  public void draw(Canvas canvas) {
    if (bitmap == null) {
      return;
    }
    if (srcRect == null) {
      computeSrcRect();
    }
    if (dstRect == null) {
      updateDestRect();
    }
    if (mode == 1) {
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.save();
      canvas.translate(0, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    } else if (mode == 2) {
      // The flip is horizontal only, so the bottom half is drawn mirrored left to right, and the
      // upward translate puts a second mirrored copy in the top half.
      canvas.save();
      canvas.scale(-1, 1, size / 2, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.translate(0, -size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    } else if (mode == 3) {
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.save();
      canvas.rotate(180, size / 2, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    } else if (mode == 4) {
      // The bottom half is mirrored; the rotation composed with the flip leaves the top half only
      // upside down.
      canvas.save();
      canvas.scale(-1, 1, size / 2, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.rotate(180, size / 2, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    }
  }

  @Override
  protected void computeSrcRect() {
    // crop the bitmap centered to a 2:1 (width:height) region
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // Expects a non-null bitmap. A 100x100 bitmap gives offsetY 25, maxY 50 and srcRect (0, 25,
    // 100, 75); a 300x100 bitmap gives offsetX 50, maxX 100 and srcRect (50, 0, 250, 100).
    if (width < 2 * height) {
      offsetY = (height - width / 2) / 2;
      maxY = 2 * offsetY;
      maxX = 0;
      srcRect = new Rect(0, offsetY, width, offsetY + width / 2);
    } else {
      offsetX = (width - 2 * height) / 2;
      maxX = 2 * offsetX;
      maxY = 0;
      srcRect = new Rect(offsetX, 0, offsetX + 2 * height, height);
    }
  }

  @Override
  protected void updateDestRect() {
    if (mode == 1 || mode == 3) {
      dstRect = new Rect(0, 0, size, size / 2);
    } else if (mode == 2 || mode == 4) {
      dstRect = new Rect(0, size / 2, size, size);
    }
  }

  @Override
  public boolean onTouch(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        // Only a press strictly inside the top or bottom half is claimed; a y of 0, size / 2 or
        // size is refused.
        if (lastY > 0 && lastY < size / 2) {
          touchMode = 1;
          return true;
        } else if (lastY > size / 2 && lastY < size) {
          touchMode = 2;
          return true;
        } else {
          touchMode = 0;
          return false;
        }
      case MotionEvent.ACTION_MOVE:
        if (touchMode == 1) {
          int dx = (int) event.getX() - lastX;
          int dy = (int) event.getY() - lastY;
          lastX = (int) event.getX();
          lastY = (int) event.getY();
          // The top half is mirrored left to right only in mode 2, so dx is added there and
          // subtracted otherwise, which makes the image follow the finger; for example, mode 1
          // with maxX 100, offsetX 90 and dx -20 gives 110, which is clamped to 100.
          if (maxX > 0) {
            if (mode == 2) {
              offsetX += dx;
            } else {
              offsetX -= dx;
            }
            if (offsetX < 0) {
              offsetX = 0;
            } else if (offsetX > maxX) {
              offsetX = maxX;
            }
            srcRect.offsetTo(offsetX, 0);
            view.invalidate();
          } else if (maxY > 0) {
            // The top half is upside down only in mode 4.
            if (mode == 4) {
              offsetY += dy;
            } else {
              offsetY -= dy;
            }
            if (offsetY < 0) {
              offsetY = 0;
            } else if (offsetY > maxY) {
              offsetY = maxY;
            }
            srcRect.offsetTo(0, offsetY);
            view.invalidate();
          }
        } else if (touchMode == 2) {
          int dx = (int) event.getX() - lastX;
          int dy = (int) event.getY() - lastY;
          lastX = (int) event.getX();
          lastY = (int) event.getY();
          if (maxX > 0) {
            // The bottom half is mirrored left to right in modes 2, 3 and 4.
            if (mode == 3
                || mode == 2
                || mode == 4) {
              offsetX += dx;
            } else {
              offsetX -= dx;
            }
            if (offsetX < 0) {
              offsetX = 0;
            } else if (offsetX > maxX) {
              offsetX = maxX;
            }
            srcRect.offsetTo(offsetX, 0);
            view.invalidate();
          } else if (maxY > 0) {
            // The bottom half is upside down only in mode 3.
            if (mode == 3) {
              offsetY += dy;
            } else {
              offsetY -= dy;
            }
            if (offsetY < 0) {
              offsetY = 0;
            } else if (offsetY > maxY) {
              offsetY = maxY;
            }
            srcRect.offsetTo(0, offsetY);
            view.invalidate();
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        touchMode = 0;
        break;
      case MotionEvent.ACTION_CANCEL:
        touchMode = 0;
        break;
    }
    return false;
  }
}
