/*
 * Stand-in for the locker SDK's settings: whether the locker is on (preferences "locker_sdk"),
 * whether the device charges (the sticky battery broadcast), the device figures (BatteryMetrics),
 * the locker's notification channel and its event reports (written to the log).
 */
package com.taldario.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.fennomex.camera.lite.CameraApp;
import com.taldario.locker.sdk.R;

public final class BatteryConfig {
    private static final String PREFS = "locker_sdk";
    private static final String KEY_ENABLED = "locker_enabled";
    private static final String CHANNEL_ID = "locker";

    private BatteryConfig() {
    }

    public static boolean isLockerEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    public static void setLockerEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isCharging() {
        Context context = CameraApp.getGlobalContext();
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Null before the app has a context. */
    public static BatteryMetrics getBatteryMetrics() {
        Context context = CameraApp.getGlobalContext();
        return context == null ? null : new BatteryMetrics(context);
    }

    public static String getNotificationChannelId() {
        return CHANNEL_ID;
    }

    public static int getNotificationChannelNameRes() {
        return R.string.locker_channel_name;
    }

    public static EventReporter getEventReporter() {
        return new EventReporter();
    }

    /** Reports of the locker's screen being shown and hidden. */
    public static final class EventReporter {
        public Event lockerShown() {
            return new Event("locker_shown");
        }

        public Event lockerHidden() {
            return new Event("locker_hidden");
        }
    }

    public static final class Event {
        private final String name;
        private String from;

        Event(String name) {
            this.name = name;
        }

        public Event setFrom(String from) {
            this.from = from;
            return this;
        }

        public void report() {
            Log.i("LockerEvent", name + " from " + from);
        }
    }
}
