/*
 * A drawable sticker that also serves as an on-screen control handle: it draws a filled circle at
 * a settable center behind its drawable and passes each touch event on to an optional listener,
 * which decides what the handle does. The control type is fixed at construction for callers to
 * read back.
 */
package com.fennomex.camera.lite.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.fennomex.camera.lite.CameraApp;

import brimeren.ScreenMetrics;

public class StickerHandleSticker extends DrawableSticker implements StickerTouchListener {

  /**
   * Computed from 12 dp when the handle is built, so the application's global context must already
   * be available.
   */
  private float handleRadius =  ScreenMetrics.dpToPx(CameraApp.getGlobalContext(), 12.0F);
  private float handleHitRadius = 10.0f;
  private StickerTouchListener touchListener;
  private float centerX;
  private float centerY;
  private int controlType = 0;

  public StickerHandleSticker(Drawable drawable, int type) {
    super(drawable);
    this.controlType = type;
  }

  public void drawHandle(Canvas canvas, Paint paint) {
    canvas.drawCircle(centerX, centerY, handleRadius, paint);
    // The circle uses the center fields and the given paint directly, while the drawable goes
    // through the sticker matrix in the superclass draw.
    super.draw(canvas);
  }

  public float getCenterX() {
    return centerX;
  }

  public void setCenterX(float centerX) {
    this.centerX = centerX;
  }

  public float getCenterY() {
    return centerY;
  }

  public void setCenterY(float centerY) {
    this.centerY = centerY;
  }

  public float getHandleRadius() {
    return handleRadius;
  }

  @Override
 public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
    if (touchListener != null) {
      touchListener.onActionDown(stickerView, motionEvent);
    }
  }

  @Override
 public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
    if (touchListener != null) {
      touchListener.onActionMove(stickerView, motionEvent);
    }
  }

  @Override
 public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
    if (touchListener != null) {
      touchListener.onActionUp(stickerView, motionEvent);
    }
  }

  public void setTouchListener(StickerTouchListener listener) {
    touchListener = listener;
  }

  public int getControlType() {
    return this.controlType;
  }

}
