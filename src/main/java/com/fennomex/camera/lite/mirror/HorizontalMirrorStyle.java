/*
 * Crops the bitmap to a centered region half as wide as it is tall and draws it into one half of a
 * square canvas of side size. It then draws the same region into the other half, shifted, mirrored
 * or rotated according to mode. setBitmap and setSize rebuild srcRect and dstRect, and draw
 * rebuilds either one if it is still null. A drag pans srcRect, so both halves move together.
 */
package com.fennomex.camera.lite.mirror;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class HorizontalMirrorStyle extends MirrorStyle {

  private int mode = 1;
  Rect srcRect;
  Rect dstRect;
  private int maxX;
  private int maxY;
  private int lastX;
  private int lastY;
  // 1: drag started in the left half, 2: in the right half, 0: none
  private int touchMode = 0;
  private int offsetX;
  private int offsetY;

  /**
   * Any value other than 2, 3 or 4 becomes 1; dstRect is cleared so it is rebuilt for the half the
   * new mode uses.
   */
  public void setMode(int mode) {
    this.mode = mode;
    if (mode != 2 && mode != 3 && mode != 4) {
      this.mode = 1;
    }
    dstRect = null;
  }

  public HorizontalMirrorStyle() {
  }

  @Override
  public MirrorStyle copy() {
    HorizontalMirrorStyle mirror = new HorizontalMirrorStyle();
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
      canvas.translate(size / 2, 0);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    } else if (mode == 2) {
      canvas.save();
      canvas.scale(-1, 1, size / 2, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.translate(-size / 2, 0);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    } else if (mode == 3) {
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.save();
      canvas.rotate(180, size / 2, size / 2);
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
      canvas.restore();
    } else if (mode == 4) {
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
    if (bitmap == null) {
      return;
    }
    // crop the bitmap centered to a 1:2 (width:height) region
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // For 100x300 the crop is 200 tall, giving offsetY 50, maxY 100 and srcRect (0, 50, 100, 250);
    // for 400x300 it is 150 wide, giving offsetX 125, maxX 250 and srcRect (125, 0, 275, 300).
    if (2 * width < height) {
      offsetY = (height - 2 * width) / 2;
      maxY = 2 * offsetY;
      maxX = 0;
      srcRect = new Rect(0, offsetY, width, offsetY + 2 * width);
    } else {
      offsetX = (width - height / 2) / 2;
      maxX = 2 * offsetX;
      maxY = 0;
      srcRect = new Rect(offsetX, 0, offsetX + height / 2, height);
    }
  }

  @Override
  protected void updateDestRect() {
    if (mode == 1 || mode == 3) {
      dstRect = new Rect(0, 0, size / 2, size);
    } else if (mode == 2 || mode == 4) {
      dstRect = new Rect(size / 2, 0, size, size);
    }
  }

  @Override
  public boolean onTouch(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        // Only a press strictly inside one half is claimed, and returning true on ACTION_DOWN
        // keeps the rest of the gesture coming to this view.
        if (lastX > 0 && lastX < size / 2) {
          touchMode = 1;
          return true;
        } else if (lastX > size / 2 && lastX < size) {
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
          if (maxX > 0) {
            // In the left half the crop is unmirrored in modes 1 and 3, so the offset moves
            // against the finger and the image follows it; for example, mode 1 with maxX 250,
            // offsetX 10 and dx 30 gives -20, which is clamped to 0.
            if (mode == 1 || mode == 3) {
              offsetX -= dx;
            } else if (mode == 2 || mode == 4) {
              offsetX += dx;
            }
            if (offsetX < 0) {
              offsetX = 0;
            } else if (offsetX > maxX) {
              offsetX = maxX;
            }
            // offsetTo keeps the crop size, and the clamp above keeps it inside the bitmap.
            srcRect.offsetTo(offsetX, 0);
            view.invalidate();
          } else if (maxY > 0) {
            offsetY -= dy;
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
            // The right half is mirrored in modes 2 and 3, so the sign flips there.
            if (mode == 1 || mode == 4) {
              offsetX -= dx;
            } else if (mode == 2 || mode == 3) {
              offsetX += dx;
            }
            if (offsetX < 0) {
              offsetX = 0;
            } else if (offsetX > maxX) {
              offsetX = maxX;
            }
            srcRect.offsetTo(offsetX, 0);
            view.invalidate();
          } else if (maxY > 0) {
            // Modes 3 and 4 show the right half upside down.
            if (mode == 1 || mode == 2) {
              offsetY -= dy;
            } else if (mode == 3 || mode == 4) {
              offsetY += dy;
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
