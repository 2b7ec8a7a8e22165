package com.fennomex.camera.lite.notchadaptation;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Notch (display cutout) checks and the status bar settings the screens make on notched devices.
 * MIUI and Flyme report their notch through their own properties; other systems through the
 * platform's display-cutout API (Android P and later).
 */
public final class NotchAdapter {

    /** How the device reports its notch. */
    public enum DeviceType {
        TYPE_MIUI,
        TYPE_FLYME,
        /** The platform's display-cutout API. */
        TYPE_M,
        TYPE_NONE
    }

    private NotchAdapter() {
    }

    public static DeviceType getDeviceType() {
        if (RomUtils.isMiui()) {
            return DeviceType.TYPE_MIUI;
        }
        if (RomUtils.isFlyme()) {
            return DeviceType.TYPE_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return DeviceType.TYPE_M;
        }
        return DeviceType.TYPE_NONE;
    }

    /**
     * On the platform API the answer needs an attached window; before that it is false.
     */
    public static boolean hasNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        switch (getDeviceType()) {
            case TYPE_MIUI:
                return "1".equals(RomUtils.getProp("ro.miui.notch"));
            case TYPE_FLYME:
                int id = Resources.getSystem().getIdentifier("fringe_height", "dimen", "android");
                return id > 0 && Resources.getSystem().getDimensionPixelSize(id) > 0;
            case TYPE_M:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    View decor = activity.getWindow().getDecorView();
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
                    return cutout != null && !cutout.getBoundingRects().isEmpty();
                }
                return false;
            default:
                return false;
        }
    }

    /** Lets the content reach into the notch area beside the status bar. */
    public static void adapt(Activity activity) {
        setCutoutMode(activity, true);
    }

    public static void setCutoutMode(Activity activity, boolean shortEdges) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = shortEdges
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            window.setAttributes(lp);
        }
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark status bar icons on a light status bar. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
