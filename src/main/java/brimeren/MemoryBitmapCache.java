/*
 * Keeps bitmaps in an in-memory LRU cache whose size is counted in kilobytes. Entries are evicted,
 * least recently used first, once the capacity is exceeded.
 */
package brimeren;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class MemoryBitmapCache {
	private LruCache<String, Bitmap> cache;
	
	public MemoryBitmapCache() {
		// The default capacity is an eighth of the heap limit in KB, for example 268435456 bytes /
		// 1024 / 8 = 32768.
		this((int) Runtime.getRuntime().maxMemory() / 1024 / 8);
	}
	
	public MemoryBitmapCache(int capacity) {
		
		this.cache = new LruCache<String, Bitmap>(capacity) {
			
			@Override
			protected int sizeOf(String key, Bitmap value) {
				
				return sizeOfEntry(key, value);
			}
			
			protected int sizeOfEntry(String k, Bitmap v){
				return v.getByteCount() / 1024;
			}
			
		};
	}
	
	public Bitmap putBitmap(String key, Bitmap value) {
		// An existing entry wins: it is returned, and the new bitmap is not stored.
		Bitmap findBitmap = this.getBitmap(key);
		if(findBitmap != null) return findBitmap;
		if(this.cache != null && value != null) {
			return this.cache.put(key, value);
		}
		
		return null;
	}
	
	public Bitmap getBitmap(String key) {
		if(this.cache != null) {
			return this.cache.get(key);
		}
		
		return null;
	}
	
	public void clear() {
		if(this.cache != null) {
			this.cache.evictAll();
		}
		this.cache = null;
	}
	
	public void remove(String key) {
		if(this.cache != null) {
			this.cache.remove(key);
		}
	}
}
