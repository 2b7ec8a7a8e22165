package com.fennomex.camera.lite.sticker;

import android.view.MotionEvent;

/**
 * Touch hooks of a sticker handle. StickerView forwards the down, move and up events of a touch
 * that started on the handle.
 */
public interface StickerTouchListener {

  void onActionDown(StickerView stickerView, MotionEvent motionEvent);

  void onActionMove(StickerView stickerView, MotionEvent motionEvent);

  void onActionUp(StickerView stickerView, MotionEvent motionEvent);
}
