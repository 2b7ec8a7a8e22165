package com.fennomex.camera.lite.utils;

/**
 * The status reminders: whether they are on (the CameraSettings flag the settings switch writes)
 * and the times of day they come at.
 */
public class ReminderTimeUtils {

    private static final String MORNING_TIME = "08:00";
    private static final String EVENING_TIME = "20:00";

    /** On unless turned off in the settings. */
    public static boolean isReminderEnabled() {
        return CameraSettings.getInstance().isSpsnesEnabled();
    }

    public static String getMorningTime() {
        return MORNING_TIME;
    }

    public static String getEveningTime() {
        return EVENING_TIME;
    }
}
