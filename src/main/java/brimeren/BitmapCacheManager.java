package brimeren;

import android.graphics.Bitmap;

import com.fennomex.camera.lite.CameraApp;

/**
 * Process-wide front for BitmapDiskCache. A failure in disk cache init is swallowed, so
 * getInstance still returns a manager.
 */
public class BitmapCacheManager {

	private final String prefix;
	private final boolean enabled;
	private static BitmapCacheManager instance;

	private BitmapCacheManager() {
		enabled = false;
		prefix = "";

		try {
			BitmapDiskCache.init(CameraApp.getGlobalContext());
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
		BitmapDiskCache.clear();

		// Clearing drops the singleton, so the next getInstance runs BitmapDiskCache.init again.
		instance = null;
	}

	public void putBitmap(String pathOrKey, Bitmap src) {
		BitmapDiskCache.put(pathOrKey, src);
	}

	public Bitmap getBitmap(String pathOrKey) {
		return BitmapDiskCache.get(pathOrKey);
	}

	public void removeBitmap(String pathOrKey) {
		// Null keys are ignored on removal; put and get pass keys through unchecked.
		if (pathOrKey == null) {
			return;
		}
		BitmapDiskCache.remove(pathOrKey);
	}
}
