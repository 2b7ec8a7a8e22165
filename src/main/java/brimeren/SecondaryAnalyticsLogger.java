/*
 * Sends coded events through its own analytics logger, built once and enabled, deriving twice from
 * it on every call before logging.
 */
package brimeren;

import android.os.Bundle;

import org.alex.analytics.AlexAnalytics;

public class SecondaryAnalyticsLogger {

    private static EventLogger LOGGER = AlexAnalytics.newLoggerBuilder("CameraJM").setEnabled(true).build();

    public static void logSecondaryEvent(int event, Bundle bundle) {
        LOGGER.derive().derive().logEventByCode(event, bundle);
    }
}
