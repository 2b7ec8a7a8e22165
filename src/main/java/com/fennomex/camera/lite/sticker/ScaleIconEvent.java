package com.fennomex.camera.lite.sticker;

import android.view.MotionEvent;

/**
 * The scale handle: dragging it zooms and turns the current sticker about its centre, and the
 * release is reported as a finished zoom.
 */
public class ScaleIconEvent implements StickerTouchListener {

  @Override
  public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

  }

  @Override
  public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
    stickerView.zoomAndRotateCurrentSticker(motionEvent);
  }

  @Override
  public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
    if (stickerView.getOnStickerOperationListener() != null && stickerView.getCurrentSticker() != null) {
      stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
    }
  }
}
