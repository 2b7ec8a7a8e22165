/*
 * Describes one editor background in one of three forms: a file path, a bitmap held in
 * BitmapCacheManager under a cache key, or transparent. Factory methods build new instances, and
 * the set methods switch an existing one between forms by clearing the other forms' fields. copy
 * gives a separate holder that shares the same path and cache key, which EditAction uses to keep
 * the previous background.
 */
package brimeren;

import android.graphics.Bitmap;

import java.io.File;

public class BackgroundBean {

  //输入所用方式
  public boolean isFile; // file or bitmap
  public String filePath;
  public String cacheKey;
  //选择透明背景
  public boolean isTransparent; // true if background is transparent
  public String name;

  private BackgroundBean() {
  }

  public static BackgroundBean ofFile(String filePath, String tag) {
    BackgroundBean bgBean = new BackgroundBean();
    bgBean.isFile = true;
    bgBean.filePath = filePath;
    bgBean.cacheKey = null;
    bgBean.name = tag;
    return bgBean;
  }

  public static BackgroundBean ofTransparent() {
    BackgroundBean bgBean = new BackgroundBean();
    bgBean.isFile = false;
    bgBean.filePath = null;
    bgBean.isTransparent = true;
    bgBean.name = "transparent_bg";
    return bgBean;
  }

  public static BackgroundBean ofBitmap(Bitmap bitmap, String tag) {
    BackgroundBean bgBean = new BackgroundBean();
    bgBean.isFile = false;
    bgBean.filePath = null;
    bgBean.name = tag;
    BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
    // The key joins the current time in milliseconds and the tag; the bean keeps only the key, and
    // the bitmap lives in the cache.
    bgBean.cacheKey = System.currentTimeMillis() + tag;
    bitmapCacheManager.putBitmap(bgBean.cacheKey, bitmap);
    return bgBean;
  }

  public void setFile(String filePath, String tag) {
    isFile = true;
    this.filePath = filePath;
    cacheKey = null;
    isTransparent = false;
    name = tag;
  }

  public void setBitmap(Bitmap mainBitmap, String tag) {
    isFile = false;
    filePath = null;
    isTransparent = false;
    name = tag;
    // A null bitmap still switches the bean to bitmap form, but it keeps the previous cache key.
    if (mainBitmap == null) {
      return;
    }
    BitmapCacheManager bitmapCacheManager = BitmapCacheManager.getInstance();
    cacheKey = System.currentTimeMillis() + tag;
    bitmapCacheManager.putBitmap(cacheKey, mainBitmap);
  }

  public void setTransparent() {
    isFile = false;
    filePath = null;
    cacheKey = null;
    isTransparent = true;
    name = "transparent_bg";
  }

  /**
   * Shallow copy: only the key is copied, not the cached bitmap.
   */
  public BackgroundBean copy() {
    BackgroundBean bgBean = new BackgroundBean();
    bgBean.isFile = isFile;
    bgBean.filePath = filePath;
    bgBean.cacheKey = cacheKey;
    bgBean.isTransparent = isTransparent;
    bgBean.name = name;
    return bgBean;
  }

  @Override
  public String toString() {
    if (isTransparent) {
      return "{BackgroundBean: isTranslate}";
    } else if (isFile) {
      return "{BackgroundBean = " + new File(filePath).getName() + "}";
    } else {
      return "{BackgroundBean cacheKey:" + cacheKey + "}";
    }
  }

  /**
   * Looks the bitmap up by key; file and transparent backgrounds carry a null key.
   */
  public Bitmap getBitmap() {
    return BitmapCacheManager.getInstance().getBitmap(cacheKey);
  }

}
