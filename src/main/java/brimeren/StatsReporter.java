package brimeren;

import android.util.Log;

/**
 * The app's statistics calls. Each call is one event: its kind (event, click, show, page show,
 * page event, duration, error, setting change), its name and then its values in the order the
 * caller passes them (source page, target, type and so on; null where the caller has none).
 * Events are written to the log under the tag "StatsReporter"; nothing here talks to the
 * analytics SDK.
 */
public final class StatsReporter {
    private static final String TAG = "StatsReporter";

    private StatsReporter() {
    }

    /**
     * A plain event, such as a function used or a page reached from a source.
     */
    public static void logEvent(String name, Object... values) {
        log("event", name, values);
    }

    public static void logClick(String name, Object... values) {
        log("click", name, values);
    }

    public static void logShow(String name, Object... values) {
        log("show", name, values);
    }

    public static void logPageShow(String page, Object... values) {
        log("page_show", page, values);
    }

    /**
     * A page event carrying its stay values, for example the position, the time spent in ms and
     * the destination.
     */
    public static void logPageEvent(String page, Object... values) {
        log("page_event", page, values);
    }

    public static void logDuration(String name, String from, String to, long durationMs) {
        log("duration", name, from, to, durationMs);
    }

    public static void logError(String name, String where, String message) {
        log("error", name, where, message);
    }

    /**
     * Records a switch turned from oldValue to newValue.
     */
    public static void logSettingChange(String name, boolean oldValue, boolean newValue) {
        log("setting_change", name, oldValue, newValue);
    }

    private static void log(String kind, String name, Object... values) {
        StringBuilder line = new StringBuilder(kind).append(' ').append(name);
        if (values != null) {
            for (Object value : values) {
                line.append(" | ").append(value);
            }
        }
        Log.i(TAG, line.toString());
    }
}
