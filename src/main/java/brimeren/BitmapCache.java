/*
 * Holds one shared static bitmap and recycles it on release only while the reference count reads
 * zero.
 */
package brimeren;

import android.graphics.Bitmap;

public class BitmapCache {

    public static Bitmap cachedBitmap;
    public static boolean cacheLocked;

    private static volatile int refCount;

    public static boolean isIdle() {
        return refCount == 0;
    }

    public static void releaseCache() {
        if (isIdle() && cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            // Cleared even when already recycled, so no dead bitmap stays cached.
            cachedBitmap = null;
        }
    }
}
