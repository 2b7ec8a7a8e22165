/*
 * Holds one analytics logger, fetched from AlexAnalytics under a fixed name when the class is
 * first used. Each static call is forwarded to it with its arguments unchanged, so callers need no
 * setup and all share that single logger.
 */
package brimeren;

import android.os.Bundle;

import org.alex.analytics.AlexAnalytics;

public class AnalyticsLogger {

    private static EventLogger LOGGER = AlexAnalytics.getLogger("Camera");

    public static void logEventByCode(int event, Bundle bundle) {
        LOGGER.logEventByCode(event, bundle);
    }

    public static void logTwoPartEvent(String event, String category, String type) {
        LOGGER.logTwoPartEvent(event, category, type);
    }

    public static void logCountEvent(String event, int category, int type) {
        LOGGER.logCountEvent(event, category, type);
    }

    public static void logFlagEvent(String event, boolean category, boolean type) {
        LOGGER.logFlagEvent(event, category, type);
    }

    public static void logSimpleEvent(String event) {
        LOGGER.logSimpleEvent(event);
    }
}
