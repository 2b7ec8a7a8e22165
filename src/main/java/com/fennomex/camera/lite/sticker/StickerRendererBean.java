package com.fennomex.camera.lite.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Brightness and contrast of one layer (a sticker or the background). Brightness runs 0..255
 * with 128 unchanged, contrast 0..2 with 1 unchanged, as the adjust panel's seek bars do.
 */
public class StickerRendererBean {

  public int brightness = 128;
  public float contrast = 1f;

  public boolean isDefault() {
    return brightness == 128 && contrast == 1f;
  }

  /**
   * Each channel becomes (c - 128) * contrast + brightness; null when nothing changes.
   */
  public ColorMatrixColorFilter createColorFilter() {
    if (isDefault()) {
      return null;
    }
    float offset = brightness - 128f * contrast;
    ColorMatrix colorMatrix = new ColorMatrix(new float[] {
        contrast, 0, 0, 0, offset,
        0, contrast, 0, 0, offset,
        0, 0, contrast, 0, offset,
        0, 0, 0, 1, 0});
    return new ColorMatrixColorFilter(colorMatrix);
  }

  /** A new bitmap with the adjustment drawn in; the source is left as it is. */
  public Bitmap apply(Bitmap source) {
    Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    paint.setColorFilter(createColorFilter());
    new Canvas(result).drawBitmap(source, 0, 0, paint);
    return result;
  }
}
