package com.fennomex.camera.lite.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import brimeren.StickerTag;

/**
 * A bitmap layer of the cutout editor and the sticker page. The tag tells where it came from;
 * given no bitmap, the sticker decodes the tag's file. Brightness and contrast set
 * through its renderer bean are applied when drawing until resetBitmap.
 */
public class ImageSticker extends StickerItem {

  /** Longest side a sticker file is decoded to. */
  private static final int MAX_DECODE_SIZE = 2048;

  private final StickerTag stickerTag;
  private Bitmap bitmap;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private int highlightColor = Color.TRANSPARENT;
  private StickerRendererBean rendererBean;

  public ImageSticker(Context context, StickerTag tag) {
    this(context, tag, tag != null && tag.filePath != null ? decodeFile(tag.filePath) : null);
  }

  public ImageSticker(Context context, StickerTag tag, Bitmap bitmap) {
    this.stickerTag = tag;
    this.bitmap = bitmap;
  }

  /** Decodes a file, sampled down so that its longer side is at most MAX_DECODE_SIZE. */
  static Bitmap decodeFile(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int sample = 1;
    while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
      sample *= 2;
    }
    options = new BitmapFactory.Options();
    options.inSampleSize = sample;
    return BitmapFactory.decodeFile(path, options);
  }

  public StickerTag getStickerTag() {
    return stickerTag;
  }

  @Override
  public Bitmap getBitmap() {
    return bitmap;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public int getWidth() {
    return bitmap != null ? bitmap.getWidth() : 0;
  }

  @Override
  public int getHeight() {
    return bitmap != null ? bitmap.getHeight() : 0;
  }

  @NonNull
  @Override
  public StickerItem setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    paint.setAlpha(alpha);
    highlightPaint.setAlpha(alpha);
    return super.setAlpha(alpha);
  }

  /** A tint laid over the sticker's opaque pixels; transparent removes it. */
  public void setHighlightColor(int color) {
    highlightColor = color;
    highlightPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
  }

  /** The brightness and contrast of this sticker, created unchanged on first use. */
  public StickerRendererBean getRendererBean() {
    if (rendererBean == null) {
      rendererBean = new StickerRendererBean();
    }
    return rendererBean;
  }

  public void setRendererBean(StickerRendererBean bean) {
    rendererBean = bean;
    paint.setColorFilter(bean != null ? bean.createColorFilter() : null);
  }

  /**
   * The sticker's bitmap with its brightness and contrast drawn in, or null without a bitmap.
   */
  public Bitmap getOriginalBitmap() {
    if (bitmap == null) {
      return null;
    }
    return rendererBean == null || rendererBean.isDefault() ? bitmap : rendererBean.apply(bitmap);
  }

  /** Drops the brightness and contrast adjustment. */
  public void resetBitmap() {
    setRendererBean(null);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    canvas.save();
    canvas.concat(getMatrix());
    if (isFlipped()) {
      canvas.scale(-1f, 1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
    }
    canvas.drawBitmap(bitmap, 0, 0, paint);
    if (Color.alpha(highlightColor) != 0) {
      canvas.drawBitmap(bitmap, 0, 0, highlightPaint);
    }
    canvas.restore();
  }
}
