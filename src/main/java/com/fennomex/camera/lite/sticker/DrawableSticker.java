/*
 * Draws a sticker from an Android Drawable, sized by the drawable's intrinsic width and height and
 * placed by the sticker's matrix, and lets its alpha be set while keeping the sticker type in the
 * return value.
 */
package com.fennomex.camera.lite.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class DrawableSticker extends StickerItem {

  private Drawable drawable;
  private Rect bounds;

  public DrawableSticker(Drawable drawable) {
    this.drawable = drawable;
    this.bounds = new Rect(0, 0, getWidth(), getHeight());
  }

  @Override
 public void draw(@NonNull Canvas canvas) {
    // Save and restore keep the sticker's matrix from leaking into whatever the canvas draws next.
    canvas.save();
    canvas.concat(this.getMatrix());
    drawable.setBounds(bounds);
    drawable.draw(canvas);
    canvas.restore();
  }

  @NonNull @Override public StickerItem setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    return applyAlpha(alpha);
  }

  @NonNull
  public DrawableSticker applyAlpha(@IntRange(from = 0, to = 255) int alpha) {
    drawable.setAlpha(alpha);
    return this;
  }

  @Override
  public int getWidth() {
    return drawable.getIntrinsicWidth();
  }

  @Override
  public int getHeight() {
    return drawable.getIntrinsicHeight();
  }

  @Override
 public void release() {
    super.release();
    if (drawable != null) {
      drawable = null;
    }
  }
}
