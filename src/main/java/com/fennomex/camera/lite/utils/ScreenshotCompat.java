package com.fennomex.camera.lite.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.CameraApp;

/**
 * Whether the screenshot page can work here. It learns of screenshots from new images in the
 * media store, so it needs the permission to read them; and on systems that open their own
 * editor over every screenshot it would only get in the way.
 */
public class ScreenshotCompat {

    public static boolean isScreenshotUnsupported() {
        Context context = CameraApp.getGlobalContext();
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return context == null
                || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSystemScreenshotConflict() {
        String maker = Build.MANUFACTURER;
        return "Xiaomi".equalsIgnoreCase(maker) || "HUAWEI".equalsIgnoreCase(maker);
    }
}
