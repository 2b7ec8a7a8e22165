/*
 * Keeps an undo/redo list of EditActions with a cursor on the last applied action, plus the base
 * image and per-menu layer states. push discards redo entries and evicts the oldest past MAX_SIZE,
 * removing their cached bitmaps through BitmapCacheManager. undo and redo only move the cursor and
 * return the action; the caller applies it.
 */
package brimeren;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EditHistory {
	private static int MAX_SIZE = 32;
    private final List<EditAction> records = new LinkedList<>();
    /**
     * Index of the last applied action; -1 means nothing can be undone.
     */
    private int cursor = -1;

	public BackgroundBean baseImage;
	public Map<Integer, StickerBean> layerStates = new HashMap<>();

	public void putLayerState(StickerBean bean) {
		// Stores bean.copy() keyed by the bean's menu id, so a later put for the same id replaces
		// it.
		layerStates.put(bean.menu.menuId, bean.copy());
	}

	public StickerBean getLayerState(MenuItem item) {
		return layerStates.get(item.menuId);
	}

	public void clear() {
	    // This empties the whole shared bitmap cache, not only this history's entries.
	    BitmapCacheManager.getInstance().clearCache();
	    records.clear();
        cursor = -1;

        layerStates.clear();

        baseImage = null;
    }

    /**
     * Trace: five records with cursor 2 after two undos. The cursor becomes 3, indices 4 and 3 are
     * removed, and the new item lands at 3, leaving four records.
     */
    public void push(EditAction item) {
	    if (item == null) {
	        return;
        }

		cursor++;
		if (cursor > records.size()) {
			records.add(item);
		} else {
			// drop the redo entries after the cursor; their undo side is the current state, so only
			// what a redo would apply is released
			for (int i = records.size() - 1; i >= cursor; i--) {
			    releaseRedoSide(records.remove(i));
			}
			records.add(item);
		}

		// evict the oldest record once the limit is exceeded
		if (records.size() > MAX_SIZE) {
			EditAction removeAction = records.remove(0);
			releaseRecord(removeAction);
			cursor--;
		}
	}

	/**
	 * An evicted action can be neither undone nor redone, so both its old and new bitmaps go, by
	 * mode: 101 background, 102 sticker, 103 both.
	 */
	private void releaseRecord(EditAction item) {
        if (item == null) {
            return;
        }
	    switch (item.mode) {
            case 101:
                EditAction.BackgroundMode mode = item.backgroundMode;
                if (mode != null) {
                    releaseImage(mode.oldBackground);
                    releaseImage(mode.newBackground);
                }
                break;
            case 102:
                releaseSticker(item.stickerMode);
                break;
            case 103:
                EditAction.AllMode all = item.allMode;
                if (all != null) {
                    releaseImage(all.oldBackground);
                    releaseImage(all.newBackground);

                    if (all.stickers != null) {
                        for (EditAction.StickerMode stickerMode : all.stickers) {
                            releaseSticker(stickerMode);
                        }
                    }
                }
                break;
        }
    }

	/**
	 * Releases only the new backgrounds and stickers. A deletion's (mode 2) sticker is the state
	 * before it, which undo put back, so it is kept.
	 */
	private void releaseRedoSide(EditAction item) {
	    if (item.mode == 101 && item.backgroundMode != null) {
	        releaseImage(item.backgroundMode.newBackground);
	    } else if (item.mode == 102 && item.stickerMode != null && item.stickerMode.mode != 2) {
	        releaseNewSticker(item.stickerMode);
	    } else if (item.mode == 103 && item.allMode != null) {
	        releaseImage(item.allMode.newBackground);
	        if (item.allMode.stickers != null) {
	            for (EditAction.StickerMode stickerMode : item.allMode.stickers) {
	                releaseNewSticker(stickerMode);
	            }
	        }
	    }
	}

	private void releaseNewSticker(EditAction.StickerMode item) {
	    if (item != null && item.newSticker != null) {
	        BitmapCacheManager.getInstance().removeBitmap(item.newSticker.cacheKey);
	    }
	}

    private void releaseImage(BackgroundBean background) {
        if (background != null) {
            String key = background.cacheKey;
            BitmapCacheManager.getInstance().removeBitmap(key);
        }
    }

    private void releaseSticker(EditAction.StickerMode item) {
	    if (item != null) {
	        if (item.oldSticker != null) {
	            String key = item.oldSticker.cacheKey;
	            BitmapCacheManager.getInstance().removeBitmap(key);
            }

            if (item.newSticker != null) {
                String key = item.newSticker.cacheKey;
                BitmapCacheManager.getInstance().removeBitmap(key);
            }
        }
    }

	public boolean canRedo() {
	    // True only when actions exist after the cursor, that is, undone actions not yet replaced
	    // by a push.
	    return (cursor < (records.size() - 1));
    }

    public boolean canUndo() {
	    return (cursor >= 0);
    }

    /**
     * Moves forward first and returns the action now applied; returns null when already at the
     * newest.
     */
    public EditAction redo() {
        if (cursor >= records.size() - 1) {
            return null;
        }
        cursor++;
        return records.get(cursor);
    }

    /**
     * Returns the action at the cursor and then steps back, so the caller reverts that action.
     */
    public EditAction undo() {
	    if (cursor >= 0) {
            EditAction target = records.get(cursor);
	        cursor--;
	        return target;
        }
        return null;
    }
}
