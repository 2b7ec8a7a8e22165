/*
 * Stores bitmaps as PNG files in a DiskLruCache kept in a named folder. The folder sits in the
 * external cache directory, or in the internal one when external storage is removable and not
 * mounted. Every key is hashed to hex with MD5, so getBitmap, putBitmap and remove all reach the
 * same entry through hashKeyForDisk. If opening fails, or after close or clear, diskCache is null:
 * getBitmap then returns null, putBitmap returns false, and the other methods do nothing.
 */
package brimeren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskBitmapCache {
	
	//缓存空间, 默认20m
	private static int DEFAULT_CACHE_SIZE = 20971520;
	
	private DiskLruCache diskCache;
	
	public DiskBitmapCache(Context context) {
		this(context, "default", DEFAULT_CACHE_SIZE);
	}
	
	public DiskBitmapCache(Context context, int dceSize) {
		this(context, "default", dceSize);
	}
	
	public DiskBitmapCache(Context context, String uniqueName) {
		this(context, uniqueName, DEFAULT_CACHE_SIZE);
	}
	
	public DiskBitmapCache(Context context, String uniqueName, int diskSize) {
		File cacheDir = this.obtainDirectory(context, uniqueName);
		try {
			// A value count of 1 gives each entry one file, used as index 0 when reading and
			// writing. DiskLruCache discards existing entries when the app version passed here
			// changes.
			DiskLruCache disk = DiskLruCache.open(cacheDir, getAppVersion(context), 1, diskSize);
			diskCache = disk;
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	private File obtainDirectory(Context context, String uniqueName) {
		File cacheDir = getDiskCacheDir(context, uniqueName);
		if(cacheDir.exists() == false) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}
	
	private File getDiskCacheDir(Context context, String uniqueName) {
		final String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		}else {
			cachePath = context.getCacheDir().getPath();
		}
		
		return new File(cachePath + File.separator + uniqueName);
	}
	
	private int getAppVersion(Context context) {
		// Stays 1 if the package lookup fails.
		int version = 1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
	}
	
	private String hashKeyForDisk(String key) {
		String cacheKey;
		try{
			// An MD5 digest is 16 bytes, which becomes 32 lowercase hex characters whatever the
			// key length. If MD5 is unavailable, the key's decimal hashCode is used instead, and
			// it may start with a minus sign.
			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(key.getBytes());
			cacheKey = bytesToHexString(messageDigest.digest());
		}catch(NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		
		return cacheKey;
	}
	
	private String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < bytes.length; ++i) {
			// Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
			// "ffffffff". Byte 10 gives "a", which is padded below to "0a" so every byte takes two
			// characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if(hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		
		return sb.toString();
	}
	
	private OutputStream writeBitmapToStream(Bitmap bitmap, OutputStream os) {
		if(bitmap != null) {
			// PNG is lossless, so the quality value of 100 has no effect. With a null bitmap
			// nothing is written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return os;
	}
	
	public Bitmap getBitmap(String key) {
		final String feyKey = this.hashKeyForDisk(key);
		Bitmap bitmap = null;
		try {
			if(this.diskCache != null) {
				DiskLruCache.Snapshot snap = this.diskCache.get(feyKey);
				if(snap != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inMutable = true;
					InputStream is = snap.getInputStream(0);
					bitmap = BitmapFactory.decodeStream(is, null, options);
					snap.close();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	public boolean putBitmap(String key, Bitmap bitmap) {
		final String feyKey = this.hashKeyForDisk(key);
		boolean succ = false;
		try {
			if(this.diskCache == null) return false;
			
			// An existing entry is kept and counted as success, so a later put under the same key
			// never replaces the stored image.
			DiskLruCache.Snapshot s = this.diskCache.get(feyKey);
			if(s != null) {
				s.close();
				return true;
			}
			
			// edit returns null while another edit of the same key is open, and in that case
			// putBitmap returns false.
			DiskLruCache.Editor editor = this.diskCache.edit(feyKey);
			if(editor != null) {
				OutputStream os = editor.newOutputStream(0);
				this.writeBitmapToStream(bitmap, os);
				if(os != null) {
					os.close();
					editor.commit();
					succ = true;
				}else {
					editor.abort();
				}
			}
				
		}catch(Exception e) {
		}
		
		return succ;
	}
	
	public void close() {
		try {
			if(this.diskCache != null) {
				this.diskCache.close();
			}
		}catch(Exception e) {
				
		}
		this.diskCache = null;
	}
	
	/**
	 * Deletes every entry with the cache's folder; the instance is closed afterwards.
	 */
	public void clear() {
		try {
			if(this.diskCache != null) {
				this.diskCache.delete();
			}
		}catch(IOException e) {
		}
		this.diskCache = null;
	}
	
	public void remove(String key) {
		if(this.diskCache == null) return;
		
		try {
			// entries are stored under the hashed key
			this.diskCache.remove(this.hashKeyForDisk(key));
		}catch(Exception e) {
			
		}
	}
}
