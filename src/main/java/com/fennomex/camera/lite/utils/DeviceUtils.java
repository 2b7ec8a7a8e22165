package com.fennomex.camera.lite.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaActionSound;
import android.os.Build;
import android.view.WindowManager;

import com.fennomex.camera.lite.CameraApp;

/**
 * What this device offers, decided once from the API level, plus a few checks of its screen and
 * memory.
 */
public class DeviceUtils {

    public static final boolean IS_JELLY_BEAN_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * ActivityManager.MemoryInfo.totalMem needs API 16.
     */
    public static final boolean SUPPORTS_TOTAL_MEMORY = IS_JELLY_BEAN_OR_ABOVE;

    /**
     * Camera.AutoFocusMoveCallback needs API 16.
     */
    public static final boolean supportsAutoFocusMove = IS_JELLY_BEAN_OR_ABOVE;

    /**
     * Writing to the SD card goes through a document tree the user grants
     * (ACTION_OPEN_DOCUMENT_TREE), which needs API 21.
     */
    public static final boolean sdCardAccessSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Set where the law makes the camera play its shutter sound (the system reports it from API
     * 33); the sound switch is then hidden and the sound stays on.
     */
    public static final boolean shutterSoundForced = isShutterSoundForcedBySystem();

    /**
     * Restart the preview at once after a shot instead of 300 ms later.
     */
    public static final boolean instantResume = false;

    public static final boolean debug = false;

    /**
     * StorageUtils.initStorage scans the mounted volumes again when set.
     */
    public static final boolean scanStorageOnInit = true;

    private static boolean isShutterSoundForcedBySystem() {
        if (Build.VERSION.SDK_INT < 33) {
            return false;
        }
        try {
            return MediaActionSound.mustPlayShutterSound();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Environment.isExternalStorageRemovable(File) needs API 21.
     */
    public static boolean supportsRemovableCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The window flags for drawing under the navigation bar (immersive layouts) need API 19.
     */
    public static boolean needsImmersiveFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The art filter view works on API 16 calls (memory and layout listeners).
     */
    public static boolean isArtFilterSupported() {
        return IS_JELLY_BEAN_OR_ABOVE;
    }

    /**
     * At least four cores and not flagged by the system as a low-memory device.
     */
    public static boolean isHighEndDevice() {
        ActivityManager activityManager = (ActivityManager) CameraApp.getGlobalContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return Runtime.getRuntime().availableProcessors() >= 4
                && (activityManager == null || !activityManager.isLowRamDevice());
    }

    /**
     * Whether the system shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /**
     * A tall screen: the long side at least 1.9 times the short one (18:9 and taller; 16:9 is
     * 1.78).
     */
    public static boolean isFullScreenDevice() {
        WindowManager windowManager = (WindowManager) CameraApp.getGlobalContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        int shortSide = Math.min(size.x, size.y);
        int longSide = Math.max(size.x, size.y);
        return shortSide > 0 && longSide >= 1.9f * shortSide;
    }
}
