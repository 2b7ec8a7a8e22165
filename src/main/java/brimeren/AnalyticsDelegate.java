package brimeren;

import android.os.Bundle;

/**
 * Forwards each AnalyticsSink call unchanged to EventReporter. The only exception is
 * logEventByCode, which goes to AnalyticsLogger.
 */
public class AnalyticsDelegate implements AnalyticsSink {

    @Override
    public void logEvent(String event) {
        EventReporter.logEvent(event);
    }

    @Override
    public void logEventByCode(int code, Bundle values) {
        AnalyticsLogger.logEventByCode(code, values);
    }

    @Override
    public void setUserProperty(String key, String value) {
        EventReporter.setUserProperty(key, value);
    }

    @Override
    public void logEventWithBundle(String event, Bundle values) {
        EventReporter.logEventWithBundle(event, values);
    }

    @Override
    public void logEventWithValue(String event, String value) {
        EventReporter.logEventWithValue(event, value);
    }

    @Override
    public void logFourPartEvent(String event, String value, String ext, String type) {
        EventReporter.logFourPartEvent(event, value, ext, type);
    }

    @Override
    public void logFivePartEvent(String event, String value, String ext, String type, String extra) {
        EventReporter.logFivePartEvent(event, value, ext, type, extra);
    }

    @Override
    public void logSixPartEvent(String event, String value, String ext, String type, String extra, String status) {
        EventReporter.logSixPartEvent(event, value, ext, type, extra, status);
    }

    @Override
    public void logPageEventDetailed(String event, String value, String ext, String container, String duration, String from) {
        EventReporter.logPageEventDetailed(event, value, ext, container, duration, from);
    }

    @Override
    public void logEventWithValues(String event, String value, String ext) {
        EventReporter.logEventWithValues(event, value, ext);
    }

    /**
     * AnalyticsSink names the last parameter type. Arguments are passed by position, so only the
     * order matters.
     */
    @Override
    public void logPageEvent(String event, String value, String container) {
        EventReporter.logPageEvent(event, value, container);
    }

    @Override
    public void logPageEventWithExtra(String event, String value, String ext, String type) {
        EventReporter.logPageEventWithExtra(event, value, ext, type);
    }

    /**
     * AnalyticsSink names the integer parameter code. Here it is duration, and it is passed
     * through by position.
     */
    @Override
    public void logIntEventFull(String event, String value, String ext, String extra, int duration, String state, String from) {
        EventReporter.logIntEventFull(event, value, ext, extra, duration, state, from);
    }

    @Override
    public void logIntEventExtended(String event, String value, String ext, String extra, int duration, String state, String from, String container) {
        EventReporter.logIntEventExtended(event, value, ext, extra, duration, state, from, container);
    }

    @Override
    public void logLongEventFull(String event, String value, String ext, long amount, String extra, String state, String from, String type) {
        EventReporter.logLongEventFull(event, value, ext, amount, extra, state, from, type);
    }

    @Override
    public void logExposureEvent(String event, String value, String ext) {
        EventReporter.logExposureEvent(event, value, ext);
    }

    @Override
    public void logClickEventDetailed(String event, String value, String ext, String container, String category, String mode) {
        EventReporter.logClickEventDetailed(event, value, ext, container, category, mode);
    }

    @Override
    public void logClickEventWithExtra(String event, String value, String ext, String type) {
        EventReporter.logClickEventWithExtra(event, value, ext, type);
    }

    @Override
    public void logClickEvent(String event, String value, String type) {
        EventReporter.logClickEvent(event, value, type);
    }

    @Override
    public void logErrorEvent(String event, String value, String ext) {
        EventReporter.logErrorEvent(event, value,ext);
    }

    @Override
    public void logLongEvent(String event, String value, String type, long amount, String extra, String state) {
        EventReporter.logLongEvent(event, value, type, amount, extra, state);
    }

    @Override
    public void logExposureEventWithExtra(String event, String value, String ext, String type) {
        EventReporter.logExposureEventWithExtra(event, value, ext, type);
    }

    /**
     * AnalyticsSink names the last parameter extra, and here it is state. The value is forwarded
     * by position.
     */
    @Override
    public void logIntEvent(String event, String value, String type, int duration, String state) {
        EventReporter.logIntEvent(event, value, type, duration, state);
    }
}
