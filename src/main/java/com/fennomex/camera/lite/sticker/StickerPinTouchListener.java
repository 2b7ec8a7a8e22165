/*
 * On release, tells the sticker view to pin its current sticker; press and move do nothing.
 */
package com.fennomex.camera.lite.sticker;

import android.view.MotionEvent;

public class StickerPinTouchListener implements StickerTouchListener {
  @Override
  public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
    stickerView.pinCurrentSticker();
  }
}
