package brimeren;

import android.os.Bundle;

/**
 * Event logging interface, implemented by AnalyticsDelegate.
 */
public interface AnalyticsSink {

    void logEvent(String event);

    /**
     * Logs an event identified by a numeric code, with its values in a bundle.
     */
    void logEventByCode(int code, Bundle values);

    void setUserProperty(String key, String value);

    void logEventWithBundle(String event, Bundle values);

    void logEventWithValue(String event, String value);

    void logFourPartEvent(String event, String value, String ext, String type);

    void logFivePartEvent(String event, String value, String ext, String type, String extra);

    void logSixPartEvent(String event, String value, String ext, String type, String extra, String status);
    
    void logPageEventDetailed(String event, String value, String ext, String container, String duration, String from);

    void logEventWithValues(String event, String value, String ext);

    void logPageEvent(String event, String value, String type);

    void logPageEventWithExtra(String event, String value, String ext, String type);

    /**
     * The integer parameter is named code here and duration in AnalyticsDelegate, and it is passed
     * by position.
     */
    void logIntEventFull(String event, String value, String ext, String extra, int code, String state, String from);

    void logIntEventExtended(String event, String value, String ext, String extra, int code, String state, String from, String type);

    void logLongEventFull(String event, String value, String ext, long code, String extra, String state, String from, String type);

    void logClickEventDetailed(String event, String value, String ext, String container, String category, String mode);

    void logExposureEvent(String event, String value, String ext);

    void logClickEventWithExtra(String event, String value, String ext, String type);

    void logClickEvent(String event, String value, String type);

    void logErrorEvent(String event, String value, String ext);

    void logLongEvent(String event, String value, String type, long code, String extra, String state);

    void logExposureEventWithExtra(String event, String value, String ext, String type);

    /**
     * The last parameter is named extra here and state in AnalyticsDelegate.
     */
    void logIntEvent(String event, String value, String type, int code, String extra);
}
