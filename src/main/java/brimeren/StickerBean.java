/*
 * Snapshot of one sticker layer: its menu item, transform matrix, rotation, alpha, flip state,
 * sticker tag, and a key to its bitmap in BitmapCacheManager. createFromSticker and setSticker
 * capture a live StickerItem by copying its matrix and storing its bitmap in the cache under a key
 * made from a millisecond timestamp. copy duplicates the snapshot but shares the cached bitmap
 * through the same key.
 */
package brimeren;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.fennomex.camera.lite.sticker.ImageSticker;
import com.fennomex.camera.lite.sticker.StickerItem;

public class StickerBean {

  public MenuItem menu;

  public StickerTag filter;
  public String cacheKey;
  public Matrix matrix;
  public float rotation;
  public int alpha;
  public boolean flipped; //是否水平翻转过

  public StickerBean copy() {
    StickerBean cloned = new StickerBean();
    cloned.rotation = rotation;
    // A new Matrix, so the snapshot does not follow later transforms of the source.
    cloned.matrix = new Matrix(matrix);
    cloned.cacheKey = cacheKey;
    cloned.alpha = alpha;
    cloned.flipped = flipped;
    cloned.menu = menu;
    cloned.filter = filter.copy();
    return cloned;
  }

  public Bitmap getBitmap() {
    return BitmapCacheManager.getInstance().getBitmap(cacheKey);
  }

  public void setSticker(StickerItem sticker, MenuItem menu) {
    this.menu = menu;
    rotation = sticker.getRotation();
    matrix = new Matrix(sticker.getMatrix());
    alpha = sticker.getAlpha();
    flipped = sticker.isFlipped();
    if (sticker instanceof ImageSticker) {
      ImageSticker sbSticker = (ImageSticker) sticker;
      // Unlike createFromSticker, this takes the tag object as it is without copying it; for a
      // sticker that is not an ImageSticker, filter keeps its previous value.
      filter = sbSticker.getStickerTag();
    }
    Bitmap bitmap = sticker.getBitmap();
    BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
    // The key is the current time in milliseconds as a string, with no tag.
    cacheKey = "" + System.currentTimeMillis();
    bitmapCacheManager.putBitmap(cacheKey, bitmap);
  }

  @Override
  public String toString() {
    return "{menuId=" + menu.menuId + ";sticker=(" + filter + ")}";
  }

  public static StickerBean createFromSticker(StickerItem sticker, Bitmap filterBitmap,
      MenuItem menu) {
    if (sticker == null) {
      return null;
    }
    // A filter bitmap passed in takes precedence over the sticker's own bitmap; with neither there
    // is nothing to cache, so null is returned.
    if (filterBitmap == null) {
      filterBitmap = sticker.getBitmap();
    }
    if (filterBitmap == null) {
      return null;
    }
    StickerBean cloned = new StickerBean();

    cloned.menu = menu;
    cloned.rotation = sticker.getRotation();
    cloned.alpha = sticker.getAlpha();
    cloned.matrix = new Matrix(sticker.getMatrix());
    cloned.flipped = sticker.isFlipped();
    BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
    cloned.cacheKey = "" + System.currentTimeMillis();
    bitmapCacheManager.putBitmap(cloned.cacheKey, filterBitmap);

    // Only image stickers carry a tag; for other stickers, filter stays null.
    if (sticker instanceof ImageSticker) {
      ImageSticker sbSticker = (ImageSticker) sticker;
      if (sbSticker.getStickerTag() != null) {
        cloned.filter = sbSticker.getStickerTag().copy();
      }
    }

    return cloned;
  }
}
