/*
 * Sends analytics events through one tracker created at class load. logEvent reports every call.
 * logEventThrottled drops an event that repeats the previously reported name within one second,
 * using static state shared by all callers.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import brimeren.AnalyticsTracker;

import org.alex.analytics.AnalyticsFactory;

public class EventLogger {

    private static AnalyticsTracker analytics = AnalyticsFactory.create("camera_promotion_file_manager");

    /**
     * Name and source are always set. Container and style are added only when non-empty, and style
     * goes under the flag key.
     */
    public static void logEvent(@NonNull String name, @NonNull String from, String container, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from);
        if (!TextUtils.isEmpty(container)) {
            bundle.putString("container_s", container);
        }
        if (!TextUtils.isEmpty(style)) {
            bundle.putString("flag_s", style);
        }
        analytics.log(67262581, bundle);
    }
    /**
     * Name and uptime of the last event logEventThrottled actually sent. They change only after a
     * send, so dropped repeats do not extend the one-second window.
     */
    public static long lastEventTime;
    public static String lastEventName;

    public static void logEventThrottled(@NonNull String eventName,  @Nullable String from, @Nullable String container, @Nullable String style,long time) {
        final long currentTime = SystemClock.uptimeMillis();
        // Only the last name is remembered, so A, B, A within one second all pass.
        if(TextUtils.equals(lastEventName,eventName) && (currentTime-lastEventTime < 1000)){// 1秒内重复的同名事件不上报
            return;
        }
        if (TextUtils.isEmpty(eventName)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", eventName);
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from_source_s", from);
        }
        if (!TextUtils.isEmpty(container)) {
            bundle.putString("container_s", container);
        }
        if (!TextUtils.isEmpty(style)) {
            bundle.putString("style_s", style);
        }
        if (time > 0) {
            // Positive durations are narrowed to int; values above Integer.MAX_VALUE wrap.
            bundle.putInt("duration_l", (int)time);
        }
        analytics.log(67240565, bundle);
        lastEventName = eventName;
        lastEventTime = currentTime;
    }
}
