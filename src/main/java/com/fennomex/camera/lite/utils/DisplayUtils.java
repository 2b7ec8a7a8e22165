package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import android.Manifest;
import android.content.pm.PackageManager;

import com.fennomex.camera.lite.CameraApp;

import java.io.File;

import brimeren.CameraManager;
import brimeren.CameraOpenException;
import brimeren.CameraPool;
import brimeren.CameraStartException;

/**
 * Screen sizes and dp conversion. Sizes come from the display metrics of the context given, so
 * they follow the current orientation.
 */
public class DisplayUtils {

    /**
     * The screen size kept by initDisplay for the callers that have no context at hand.
     */
    private static Point displaySize;

    /**
     * Keeps the screen size of the context for getScreenSize(). Called when a camera screen opens.
     */
    public static void initDisplay(Context context) {
        displaySize = getScreenSize(context);
    }

    /**
     * The size kept by initDisplay, or that of the application context before the first call.
     * A copy, so callers may change it.
     */
    public static Point getScreenSize() {
        if (displaySize == null) {
            return getScreenSize(CameraApp.getGlobalContext());
        }
        return new Point(displaySize);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to whole pixels, rounded: 16 dp at density 2.0 gives 32, 0.3 dp at 2.0 gives 1.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * sp to whole pixels, rounded, following the user's font size: 14 sp at scaled density 3.0
     * gives 42.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * The part of the real screen the navigation bar takes: x is its width when it stands at the
     * side, y its height when it lies at the bottom; 0 where there is none.
     */
    public static Point getNavigationBarSize(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point appSize = new Point();
        display.getSize(appSize);
        Point realSize = new Point();
        display.getRealSize(realSize);
        return new Point(Math.max(0, realSize.x - appSize.x), Math.max(0, realSize.y - appSize.y));
    }

    /**
     * Keeps the page clear of the status bar when its window draws under a translucent one: the
     * content view is padded by the status bar's height. Other windows are left alone.
     */
    public static void adaptScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (content == null || id == 0) {
            return;
        }
        content.setPadding(content.getPaddingLeft(), res.getDimensionPixelSize(id),
                content.getPaddingRight(), content.getPaddingBottom());
    }

    /**
     * Opens the system page of this app's details, where its permissions are granted.
     */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens camera cameraId for the activity's preview, closing any camera the app still holds.
     * Without the camera permission nothing is opened and CameraOpenException is thrown.
     */
    public static CameraManager.CameraWrapper openCamera(Activity activity, int cameraId)
            throws CameraOpenException, CameraStartException {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new CameraOpenException("no camera permission", null);
        }
        return CameraPool.getInstance().open(cameraId);
    }

    /**
     * Rounds a sensor orientation (0..359) to the nearest quarter turn, keeping the previous value
     * until the new one is 50 degrees past the boundary, so the result does not flicker near 45.
     * -1 (no previous value) takes the plain rounding: 50 gives 90 from -1 but stays 0 from 0.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        if (orientation < 0) {
            return orientationHistory;
        }
        boolean changeOrientation;
        if (orientationHistory == -1) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist > 45 + 5;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * The clockwise turn that makes a frame read off the portrait screen upright when the device
     * is held at rotation (0, 90, 180, 270): 90 gives 270.
     */
    public static int getJpegOrientation(int rotation) {
        return (360 - rotation) % 360;
    }

    /**
     * The quarter the sensor orientation falls in (0 upright, 1 turned right, 2 upside down, 3
     * turned left), or -1 for an unknown orientation. 80 gives 1, 350 gives 0.
     */
    public static int getOrientationIndex(int orientation) {
        if (orientation < 0) {
            return -1;
        }
        return ((orientation + 45) / 90) % 4;
    }

    /**
     * The newest photo in the folder the camera saves to, or null when it holds none.
     */
    public static String getLatestPhotoPath(Context context) {
        File[] files = FileUtils.getSaveDirectory(context).listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean photo = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                if (photo && file.isFile() && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest != null ? latest.getAbsolutePath() : null;
    }
}
