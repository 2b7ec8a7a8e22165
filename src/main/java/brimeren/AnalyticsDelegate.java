/*
 * Every call passes straight through on the caller's thread, with no checks, buffering or null
 * handling here. Arguments reach StatsReporter or AnalyticsLogger unchanged and in the same order,
 * so any change in behavior belongs in those classes. The delegate holds no state, so one instance
 * can serve any number of callers.
 */
package brimeren;

import android.os.Bundle;

/**
 * Forwards each AnalyticsSink call to StatsReporter with its values in order: clicks as clicks,
 * exposures as shows, page events as page events, errors as errors, everything else as a plain
 * event. The only exception is logEventByCode, which goes to AnalyticsLogger.
 */
public class AnalyticsDelegate implements AnalyticsSink {

    @Override
    public void logEvent(String event) {
        StatsReporter.logEvent(event);
    }

    @Override
    public void logEventByCode(int code, Bundle values) {
        AnalyticsLogger.logEventByCode(code, values);
    }

    /**
     * A user property goes through the same two-string event call as logEventWithValue, so the key
     * becomes the event name and the value its single value.
     */
    @Override
    public void setUserProperty(String key, String value) {
        StatsReporter.logEvent(key, value);
    }

    @Override
    public void logEventWithBundle(String event, Bundle values) {
        StatsReporter.logEvent(event, values);
    }

    @Override
    public void logEventWithValue(String event, String value) {
        StatsReporter.logEvent(event, value);
    }

    @Override
    public void logFourPartEvent(String event, String value, String ext, String type) {
        StatsReporter.logEvent(event, value, ext, type);
    }

    @Override
    public void logFivePartEvent(String event, String value, String ext, String type, String extra) {
        StatsReporter.logEvent(event, value, ext, type, extra);
    }

    @Override
    public void logSixPartEvent(String event, String value, String ext, String type, String extra, String status) {
        StatsReporter.logEvent(event, value, ext, type, extra, status);
    }

    /**
     * Duration arrives as a string here and is passed on as one, unlike the int and long durations
     * of the other forms.
     */
    @Override
    public void logPageEventDetailed(String event, String value, String ext, String container, String duration, String from) {
        StatsReporter.logPageEvent(event, value, ext, container, duration, from);
    }

    @Override
    public void logEventWithValues(String event, String value, String ext) {
        StatsReporter.logEvent(event, value, ext);
    }

    @Override
    public void logPageEvent(String event, String value, String container) {
        StatsReporter.logPageEvent(event, value, container);
    }

    @Override
    public void logPageEventWithExtra(String event, String value, String ext, String type) {
        StatsReporter.logPageEvent(event, value, ext, type);
    }

    /**
     * The int duration in fifth place makes Java select StatsReporter's seven-argument int
     * overload.
     */
    @Override
    public void logIntEventFull(String event, String value, String ext, String extra, int duration, String state, String from) {
        StatsReporter.logEvent(event, value, ext, extra, duration, state, from);
    }

    /**
     * Same as logIntEventFull with container appended as an eighth string. The int in fifth place
     * selects a different eight-argument overload from logLongEventFull, whose long sits in fourth
     * place.
     */
    @Override
    public void logIntEventExtended(String event, String value, String ext, String extra, int duration, String state, String from, String container) {
        StatsReporter.logEvent(event, value, ext, extra, duration, state, from, container);
    }

    @Override
    public void logLongEventFull(String event, String value, String ext, long amount, String extra, String state, String from, String type) {
        StatsReporter.logEvent(event, value, ext, amount, extra, state, from, type);
    }

    @Override
    public void logExposureEvent(String event, String value, String ext) {
        StatsReporter.logShow(event, value, ext);
    }

    @Override
    public void logClickEventDetailed(String event, String value, String ext, String container, String category, String mode) {
        StatsReporter.logClick(event, value, ext, container, category, mode);
    }

    @Override
    public void logClickEventWithExtra(String event, String value, String ext, String type) {
        StatsReporter.logClick(event, value, ext, type);
    }

    @Override
    public void logClickEvent(String event, String value, String type) {
        StatsReporter.logClick(event, value, type);
    }

    @Override
    public void logErrorEvent(String event, String value, String ext) {
        StatsReporter.logError(event, value,ext);
    }

    /**
     * Here type comes third, before the amount, whereas logLongEventFull puts ext third and type
     * last. StatsReporter receives exactly the order written here.
     */
    @Override
    public void logLongEvent(String event, String value, String type, long amount, String extra, String state) {
        StatsReporter.logEvent(event, value, type, amount, extra, state);
    }

    @Override
    public void logExposureEventWithExtra(String event, String value, String ext, String type) {
        StatsReporter.logShow(event, value, ext, type);
    }

    @Override
    public void logIntEvent(String event, String value, String type, int duration, String state) {
        StatsReporter.logEvent(event, value, type, duration, state);
    }
}
