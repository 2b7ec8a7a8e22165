/*
 * Holds a sticker's size, matrix and drawn path as a snapshot that can be copied or restored, plus
 * shared pen size limits and a sticker size cap derived from the screen width.
 */
package com.fennomex.camera.lite.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import com.fennomex.camera.lite.CameraApp;

import brimeren.DpUtils;

public class StickerState {

  public static int minPenSize = 20;
  public static int maxPenSize = 100;
  public static int penSizeRange = maxPenSize - minPenSize;

  public Matrix matrix;
  public int stickerWidth;
  public int stickerHeight;
  public Path path = new Path();

  public static void initSizes(Context context) {
    float width = DpUtils.getScreenWidth(context);
    // Example: a 1080 px wide screen gives a minimum of 27 and a maximum of 140 before the 40 dp
    // cap; the range is recomputed last so it matches the final limits.
    minPenSize = (int)(width * 0.025f);
    maxPenSize = (int)(width * 0.13f);
    if (maxPenSize > DpUtils.dpToPx(context, 40.0F)) {
      maxPenSize = DpUtils.dpToPx(context, 40.0F);
    }
    penSizeRange = maxPenSize - minPenSize;
  }

  public StickerState(int stickerWidth, int stickerHeight, Matrix matrix) {
    this.stickerWidth = stickerWidth;
    this.stickerHeight = stickerHeight;
    this.matrix = new Matrix(matrix);
  }

  public StickerState copy() {
    StickerState state = new StickerState(stickerWidth, stickerHeight, matrix);
    state.path.addPath(this.path);

    return state;
  }

  public void copyFrom(StickerState state) {
    // Resetting first keeps the old path from staying under the copied one.
    this.path.reset();
    this.path.addPath(state.path);

    this.stickerWidth = state.stickerWidth;
    this.stickerHeight = state.stickerHeight;
    this.matrix.set(state.matrix);
  }


  public static int getMaxStickerSize() {
    int winWidth = DpUtils.getScreenWidth(CameraApp.getGlobalContext());

    int maxSize = (int) (winWidth * 0.19f);

    // The 19 percent size is capped at 50 dp only on screens wider than 720 px; a 720 px screen
    // gets 136.
    if (winWidth > 720) {
      int safeWidth = DpUtils.dpToPx(CameraApp.getGlobalContext(), 50.0F);
      if (maxSize > safeWidth) {
        maxSize = safeWidth;
      }
    }
    return maxSize;
  }
}
