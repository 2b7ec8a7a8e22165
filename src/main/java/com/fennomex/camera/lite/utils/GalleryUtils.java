package com.fennomex.camera.lite.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Makes saved photos known to the gallery through the media store.
 */
public class GalleryUtils {

    /**
     * Adds a row for the file to the media store's images: name, type (PNG or JPEG by the file's
     * extension), dates, size, width, height and orientation. With isGpsEnable the last location
     * the device knows is added as well, when location access is granted. Returns the row's Uri,
     * or null when the media store refused it.
     */
    public static Uri insertImage(File file, Context context, int width, int height, int orientation, boolean isGpsEnable) {
        long now = System.currentTimeMillis();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        if (isGpsEnable) {
            Location location = getLastLocation(context);
            if (location != null) {
                values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
                values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
            }
        }
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The newest of the locations the providers last reported, or null without location access.
     */
    public static Location getLastLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
