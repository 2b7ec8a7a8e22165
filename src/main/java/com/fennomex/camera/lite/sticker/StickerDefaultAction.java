/*
 * Touch action that sets the sticker view's action mode to 1 on release.
 */
package com.fennomex.camera.lite.sticker;

public class StickerDefaultAction extends StickerActionAdapter {

  @Override
  protected int getActionMode() {
    return 1;
  }
}
