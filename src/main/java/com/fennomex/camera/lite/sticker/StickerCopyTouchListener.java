/*
 * Reports a copy request on release: when the sticker view has an operation listener, its
 * onStickerCopied gets the view's current sticker; press and move do nothing, and with no listener
 * nothing happens.
 */
package com.fennomex.camera.lite.sticker;

import android.view.MotionEvent;

public class StickerCopyTouchListener implements StickerTouchListener {
  @Override public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
    if (stickerView.getOnStickerOperationListener() != null) {
      stickerView.getOnStickerOperationListener().onStickerCopied(stickerView.getCurrentSticker());
    }
  }
}
