package brimeren;

import android.graphics.Bitmap;

import com.fennomex.camera.lite.CameraApp;

/**
 * Process-wide disk store of the edit history's bitmaps (DiskBitmapCache "edit_history"). A
 * failure in disk cache init is swallowed, so getInstance still returns a manager whose calls do
 * nothing.
 */
public class BitmapCacheManager {

	private final String prefix;
	private final boolean enabled;
	private static BitmapCacheManager instance;
	private DiskBitmapCache diskCache;

	private BitmapCacheManager() {
		enabled = false;
		prefix = "";

		try {
			diskCache = new DiskBitmapCache(CameraApp.getGlobalContext(), "edit_history");
		} catch (Exception e) {
		}
	}

	public static synchronized BitmapCacheManager getInstance() {
		if (instance == null) {
			synchronized (BitmapCacheManager.class) {
				if (instance == null) {
					instance = new BitmapCacheManager();
				}
			}
		}

		return instance;
	}

	public void clearCache() {
		if (diskCache != null) {
			diskCache.clear();
		}

		// Clearing drops the singleton, so the next getInstance opens the cache again.
		instance = null;
	}

	public void putBitmap(String pathOrKey, Bitmap src) {
		if (diskCache != null) {
			diskCache.putBitmap(pathOrKey, src);
		}
	}

	public Bitmap getBitmap(String pathOrKey) {
		return diskCache != null ? diskCache.getBitmap(pathOrKey) : null;
	}

	public void removeBitmap(String pathOrKey) {
		// Null keys are ignored on removal; put and get pass keys through unchecked.
		if (pathOrKey == null) {
			return;
		}
		if (diskCache != null) {
			diskCache.remove(pathOrKey);
		}
	}
}
