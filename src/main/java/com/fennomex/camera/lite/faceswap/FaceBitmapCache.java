/*
 * Process-wide store for bitmaps: a string-keyed LRU cache capped at an eighth of the maximum
 * heap, measured in kilobytes, plus one separate current-bitmap slot. Both parts recycle a bitmap
 * when they drop it, so a stored bitmap must not be used after it is removed, evicted, replaced or
 * cleared. put and get are synchronized on the singleton; clear and the current-bitmap methods are
 * not.
 */
package com.fennomex.camera.lite.faceswap;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FaceBitmapCache {
   private static Bitmap currentBitmap;
   public static final FaceBitmapCache INSTANCE = new FaceBitmapCache();
   private static final String FACE_KEY = "face_key";
   /**
    * The mask value 1 makes the constructor ignore the 0 and take CacheSizing.defaultMaxSize.
    */
   private static final BitmapLruCache cache = new BitmapLruCache(0, 1, (DefaultConstructorMarker)null);

   private FaceBitmapCache() {
   }

   public final synchronized void put(String key, Bitmap bitmap) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
      Bitmap cached = (Bitmap)cache.get(key);
      // A live entry under the same key is kept and the new bitmap is neither stored nor recycled,
      // so the caller still owns it; a recycled entry is replaced.
      if(cached == null || cached.isRecycled()) {
         cache.put(key, bitmap);
      }

   }

   public final synchronized Bitmap get(String key) {
      Intrinsics.checkParameterIsNotNull(key, "key");
      Bitmap cached = (Bitmap)cache.get(key);
      Bitmap result;
      // A recycled entry is dropped and reported as missing, so callers get null or a bitmap that
      // was not recycled when checked.
      if(cached != null && cached.isRecycled()) {
         cache.remove(key);
         result = (Bitmap)null;
      } else {
         result = cached;
      }

      return result;
   }

   /**
    * evictAll hands each cached bitmap to entryRemoved, which recycles it, so both parts end up
    * empty; System.gc only asks the runtime to collect.
    */
   public final void clear() {
      Bitmap previous = currentBitmap;
      if(previous != null) {
         previous.recycle();
      }

      currentBitmap = (Bitmap)null;
      cache.evictAll();
      System.gc();
   }

   /**
    * The bitmap already held is recycled before the new one is stored, so passing that same bitmap
    * again would recycle it.
    */
   public final void setBitmap(Bitmap bitmap) {
      Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
      Bitmap previous = currentBitmap;
      if(previous != null) {
         previous.recycle();
      }

      currentBitmap = bitmap;
   }

   public final Bitmap getBitmap() {
      return currentBitmap;
   }

   private static final class BitmapLruCache extends LruCache {
      public static final CacheSizing Companion = new CacheSizing((DefaultConstructorMarker)null);

      @Override
      public int sizeOf(Object key, Object value) {
         String name = (String)key;
         Bitmap bitmap = (Bitmap)value;
         return this.sizeOfBitmap(name, bitmap);
      }

      // Size in kilobytes.
      protected int sizeOfBitmap(String key, Bitmap value) {
         Intrinsics.checkParameterIsNotNull(key, "key");
         Intrinsics.checkParameterIsNotNull(value, "value");
         // Integer division rounds down: 4000 row bytes × 300 rows = 1,200,000 bytes counts as
         // 1171 KB, and a bitmap under 1024 bytes counts as 0.
         return value.getRowBytes() * value.getHeight() / 1024;
      }

      public BitmapLruCache() {
         this(0, 1, (DefaultConstructorMarker)null);
      }

      public BitmapLruCache(int maxSize) {
         super(maxSize);
      }

      @Override
      public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
         String name = (String)key;
         Bitmap oldBitmap = (Bitmap)oldValue;
         Bitmap newBitmap = (Bitmap)newValue;
         this.onEntryRemoved(evicted, name, oldBitmap, newBitmap);
      }

      /**
       * LruCache calls this on eviction, on remove and when put replaces a value, so the old
       * bitmap is recycled in each case.
       */
      protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
         Intrinsics.checkParameterIsNotNull(key, "key");
         Intrinsics.checkParameterIsNotNull(oldValue, "oldValue");
         super.entryRemoved(evicted, key, oldValue, newValue);
         oldValue.recycle();
         System.gc();
      }

      public BitmapLruCache(int maxSize, int mask, DefaultConstructorMarker marker) {
         this((mask & 1) != 0 ? Companion.defaultMaxSize() : maxSize);
      }

      public static final class CacheSizing {
         private CacheSizing() {
         }

         public CacheSizing(DefaultConstructorMarker marker) {
            this();
         }

         // One eighth of the maximum heap, in kilobytes.
         public final int defaultMaxSize() {
            long maxMemory = Runtime.getRuntime().maxMemory();
            long kilobyte = 1024L;
            return (int)(maxMemory / kilobyte) / 8;
         }
      }
   }
}
