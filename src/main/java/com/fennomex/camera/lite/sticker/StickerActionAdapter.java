/*
 * Base for touch actions that ignore press and move and, on release, switch the sticker view to
 * the action mode given by the subclass's getActionMode.
 */
package com.fennomex.camera.lite.sticker;

import android.view.MotionEvent;

public abstract class StickerActionAdapter implements StickerTouchListener {

  protected abstract int getActionMode();

  @Override
  public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
  }

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
    stickerView.setActionMode(getActionMode());
  }
}
