/*
 * Reports an edit request on release by passing the sticker view's current sticker to the
 * operation listener's onStickerEditClicked, if a listener is set; press and move are ignored.
 */
package com.fennomex.camera.lite.sticker;

import android.view.MotionEvent;

public class StickerEditTouchListener implements StickerTouchListener {

  @Override
  public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
    if (stickerView.getOnStickerOperationListener() != null) {
      stickerView.getOnStickerOperationListener().onStickerEditClicked(stickerView.getCurrentSticker());
    }
  }
}
