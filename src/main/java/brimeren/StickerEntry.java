/*
 * Pairs an image sticker with the menu page view that operates on it, as EditAction.createAllMode
 * consumes it.
 */
package brimeren;

import com.fennomex.camera.lite.cutout.ui.MenuPageView;
import com.fennomex.camera.lite.sticker.ImageSticker;

public class StickerEntry {

  public ImageSticker sticker;
  public MenuPageView operation;

}
