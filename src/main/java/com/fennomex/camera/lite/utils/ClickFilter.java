package com.fennomex.camera.lite.utils;

public class ClickFilter {

    /**
     * Shared by every caller, so one accepted click anywhere blocks all others for the interval.
     * The start value of 0 lets the first call pass.
     */
    private static long lastClickTime;
    private static long lastActionTime;

    /**
     * Returns true if the current click is more than 500ms after the last accepted click.
     */
    public static boolean isClickAllowed() {
        return isIntervalAllowed(500);
    }

    /**
     * Returns true if more than the given interval has passed since the last accepted event.
     */
    public static boolean isIntervalAllowed(long interval) {
        long now = System.currentTimeMillis();
        // Rejected calls leave the timestamp unchanged, so steady tapping still lets one click
        // through per interval. A gap exactly equal to the interval is rejected.
        long diff = Math.abs(now - lastClickTime);
        if (diff > interval) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Separate 2000 ms window with its own timestamp, independent of click filtering.
     */
    public static boolean isActionAllowed() {
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastActionTime);
        if (diff > 2000) {
            lastActionTime = now;
            return true;
        }
        return false;
    }
}
