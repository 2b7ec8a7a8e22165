/*
 * Records one undoable editor step together with the state before and after it. Mode 101 holds a
 * BackgroundMode, 102 a StickerMode, and 103 an AllMode that covers a background and several
 * stickers. Each factory first snapshots the current state from EditHistory and then writes the
 * new state into it, either baseImage or the stored layer state. That order must be kept, or the
 * old snapshot would already hold the new value. A factory returns null when an input is missing
 * or a sticker cannot be captured.
 */
package brimeren;

import android.graphics.Bitmap;

import com.fennomex.camera.lite.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class EditAction {

  /**
   * Selects which of the three mode fields is set; the other two stay null.
   */
  public int mode;
  public StickerMode stickerMode;
  public BackgroundMode backgroundMode;
  public AllMode allMode;

  private EditAction() {

  }

  public static EditAction createBackgroundFromFile(EditHistory stateManager, String filePath,
      String tag) {
    EditAction editAction = new EditAction();
    editAction.mode = 101;
    editAction.backgroundMode = BackgroundMode.createFromFile(stateManager, filePath, tag);
    stateManager.baseImage.setFile(filePath, tag);
    return editAction;
  }

  public static EditAction createBackgroundFromBitmap(EditHistory stateManager, Bitmap bitmap,
      String tag) {
    // A null bitmap yields no action and leaves baseImage unchanged.
    if (bitmap == null) {
      return null;
    }
    EditAction editAction = new EditAction();
    editAction.mode = 101;
    editAction.backgroundMode = BackgroundMode.createFromBitmap(stateManager, bitmap, tag);
    stateManager.baseImage.setBitmap(bitmap, tag);
    return editAction;
  }

  public static EditAction createTransparentBackground(EditHistory state) {
    EditAction editAction = new EditAction();
    editAction.mode = 101;
    editAction.backgroundMode = BackgroundMode.createTransparent(state);
    state.baseImage.setTransparent();
    return editAction;
  }

  public static EditAction createStickerMode(EditHistory stateManager, StickerItem sticker,
      Bitmap filterBitmap,
      MenuItem menuItem, int mode) {
    if (sticker == null || menuItem == null) {
      return null;
    }
    // A mode other than 0, 1 or 2 produces no new sticker, so the check below rejects it.
    StickerMode stickerMode = StickerMode.create(stateManager, sticker, filterBitmap, menuItem, mode);
    if (stickerMode == null) {
      return null;
    }
    if (stickerMode.newSticker == null) {
      return null;
    }
    //保存起来
    stateManager.putLayerState(stickerMode.newSticker);
    EditAction history = new EditAction();
    history.mode = 102;
    history.stickerMode = stickerMode;
    return history;
  }

  /**
   * Replaces the background and captures a StickerMode for every entry that has an operation, all
   * as one step. An entry whose layer state or bitmap cannot be captured is left out rather than
   * failing the whole action.
   */
  public static EditAction createAllMode(EditHistory stateManager, boolean isBitmap, Bitmap bitmap,
      String tag,
      List<StickerEntry> entries) {
    EditAction editAction = new EditAction();
    editAction.mode = 103;
    AllMode allMode = new AllMode();
    allMode.oldBackground = stateManager.baseImage.copy();
    if (allMode.oldBackground == null) {
      return null;
    }
    if (isBitmap) {
      allMode.newBackground = BackgroundBean.ofBitmap(bitmap, tag);
    } else {
      allMode.newBackground = BackgroundBean.ofTransparent();
    }
    if (allMode.newBackground == null) {
      return null;
    }
    List<StickerMode> stickerModeList = new ArrayList<>();

    for (StickerEntry entry : entries) {
      if (entry.operation != null) {
        MenuItem menuItem = entry.operation.getMenuItem();
        StickerMode stickerMode = StickerMode
            .create(stateManager, entry.sticker, null, menuItem, 0);
        if (stickerMode != null) {
          stickerModeList.add(stickerMode);
        }
      }
    }

    // Layer states are written only after all stickers have been captured, so no capture in the
    // loop above sees a state written by this step.
    for (StickerMode stickerMode : stickerModeList) {
      stateManager.putLayerState(stickerMode.newSticker);
    }

    allMode.stickers = stickerModeList;

    // baseImage changes last, after oldBackground has been copied from it.
    if (isBitmap) {
      stateManager.baseImage.setBitmap(bitmap, tag);
    } else {
      stateManager.baseImage.setTransparent();
    }

    editAction.allMode = allMode;
    return editAction;
  }

  @Override
  public String toString() {
    // Any mode other than 101 or 102 is printed as an AllMode.
    switch (mode) {
      case 101:
        return "bg=[" + backgroundMode.toString() + "]";
      case 102:
        return "sticker=[" + stickerMode.toString() + "]";
      default:
        return allMode.toString();
    }
  }

  public static class StickerMode {

    public int mode;
    public StickerBean oldSticker;
    public StickerBean newSticker;

    private StickerMode() {

    }

    @Override
    public String toString() {
      return "StickerMode=(old:" + oldSticker + ";new:" + newSticker + ")";
    }

    /**
     * Modes 1 and 2 capture only the new sticker and ignore the bitmap argument. Mode 0 also
     * copies the current layer state as oldSticker, and returns null when there is none. Any other
     * mode returns an instance whose two stickers are both null.
     */
    public static StickerMode create(EditHistory stateManager, StickerItem sticker, Bitmap bitmap,
        MenuItem menuItem, int mode) {

      StickerMode stickerMode = new StickerMode();
      stickerMode.mode = mode;
      switch (mode) {
        case 2: {
          stickerMode.newSticker = StickerBean.createFromSticker(sticker, null, menuItem);
          if (stickerMode.newSticker == null) {
            return null;
          }
        }
        break;
        case 1: {
          stickerMode.newSticker = StickerBean.createFromSticker(sticker, null, menuItem);
          if (stickerMode.newSticker == null) {
            return null;
          }
        }
        break;
        case 0: {
          StickerBean current = stateManager.getLayerState(menuItem);
          if (current == null) {
            return null;
          }
          //保存之前的状态
          stickerMode.oldSticker = current.copy();

          stickerMode.newSticker = StickerBean.createFromSticker(sticker, bitmap, menuItem);
          if (stickerMode.newSticker == null) {
            return null;
          }
        }
        break;
      }
      return stickerMode;
    }

  }

  /**
   * Each factory copies baseImage as the old background before it builds the new one; the caller
   * then updates baseImage.
   */
  public static class BackgroundMode {

    public BackgroundBean oldBackground;
    public BackgroundBean newBackground;

    private BackgroundMode() {

    }

    @Override
    public String toString() {
      return "(BackgroundMode:old=" + oldBackground + ";new=" + newBackground + ")";
    }

    public static BackgroundMode createFromFile(EditHistory stateManager, String filePath,
        String tag) {
      BackgroundMode backgroundMode = new BackgroundMode();
      backgroundMode.oldBackground = stateManager.baseImage.copy();
      backgroundMode.newBackground = BackgroundBean.ofFile(filePath, tag);
      return backgroundMode;
    }

    public static BackgroundMode createFromBitmap(EditHistory stateManager, Bitmap bitmap,
        String tag) {
      BackgroundMode backgroundMode = new BackgroundMode();
      backgroundMode.oldBackground = stateManager.baseImage.copy();
      backgroundMode.newBackground = BackgroundBean.ofBitmap(bitmap, tag);
      return backgroundMode;
    }

    public static BackgroundMode createTransparent(EditHistory stateManager) {
      BackgroundMode backgroundMode = new BackgroundMode();
      backgroundMode.oldBackground = stateManager.baseImage.copy();
      backgroundMode.newBackground = BackgroundBean.ofTransparent();
      return backgroundMode;
    }

  }

  /**
   * Background change plus sticker snapshots recorded together as one step of mode 103.
   */
  public static class AllMode {

    public BackgroundBean oldBackground;
    public BackgroundBean newBackground;
    public List<StickerMode> stickers;

    @Override
    public String toString() {
      return "(AllMode: old=" + oldBackground + ";new=" + newBackground + ";sticker=" + stickers
          + ")";
    }

  }

}
