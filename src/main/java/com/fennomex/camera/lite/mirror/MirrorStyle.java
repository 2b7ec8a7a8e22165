/*
 * Base for mirror styles, holding the paint, view, square side and bitmap. setSize and setBitmap
 * call the subclass to rebuild the destination and source rects. The selected flag serves the list
 * highlight.
 */
package com.fennomex.camera.lite.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class MirrorStyle {

  private boolean selected;

  protected Paint paint;
  protected int size;
  protected View view;
  protected Bitmap bitmap;

  public MirrorStyle() {
  }

  /**
   * size is the side of the square canvas; a size of 0 gives empty destination rects.
   */
  public void setSize(int size) {
    this.size = size;
    updateDestRect();
  }

  public void setTarget(Paint paint, View view) {
    this.paint = paint;
    this.view = view;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    computeSrcRect();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  abstract void draw(Canvas canvas);

  abstract void updateDestRect();

  abstract void computeSrcRect();

  abstract boolean onTouch(MotionEvent event);

  abstract MirrorStyle copy();
}
