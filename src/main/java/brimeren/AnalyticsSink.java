/*
 * Defines the event forms the app reports through: from one string up to eight values with an int
 * or long among them, plus two Bundle forms, one keyed by an event code. Implementations supply
 * the abstract forms. The defaults only rename or shorten them, so adding a default needs no
 * change in any implementation.
 */
package brimeren;

import android.os.Bundle;

public interface AnalyticsSink {

    void logEvent(String event);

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

    void logIntEvent(String event, String value, String type, int code, String extra);

    /*
     * The forms below are written in terms of the methods above, so every implementation gets
     * them. Their values keep the caller's order.
     */

    /**
     * A coin balance change: source page, change type ("reward" or "cost") and scene.
     */
    default void logChange(String event, String from, String type, String scene) {
        logFourPartEvent(event, from, type, scene);
    }

    /**
     * Passes null as the third value, so the implementation sees a click with no type. The
     * two-argument logShow does the same for exposures.
     */
    default void logClick(String event, String from) {
        logClickEvent(event, from, null);
    }

    default void logClick(String event, String from, String ext, String container, String category, String mode) {
        logClickEventDetailed(event, from, ext, container, category, mode);
    }

    default void logShow(String event, String from) {
        logExposureEvent(event, from, null);
    }

    /**
     * The seven values go to logIntEventFull in order, so container lands in that form's last
     * slot, the one it calls from, while this method's from fills the value slot.
     */
    default void logShow(String event, String from, String ext, String extra, int code, String state, String container) {
        logIntEventFull(event, from, ext, extra, code, state, container);
    }

    /**
     * Differs from the two-argument logShow only in passing type instead of null as the third
     * value.
     */
    default void logShowWithType(String event, String from, String type) {
        logExposureEvent(event, from, type);
    }

    /**
     * A button of a dialog pressed; button names it.
     */
    default void logDialogClick(String event, String from, String button) {
        logClickEvent(event, from, button);
    }

    /**
     * A page show goes through the four-value page form, with page as the event name.
     */
    default void logPageShow(String page, String from, String ext, String type) {
        logPageEventWithExtra(page, from, ext, type);
    }

    /**
     * Recorded as a three-value plain event, with the page as the value and the function as the
     * third part.
     */
    default void logFunctionUse(String event, String page, String function) {
        logEventWithValues(event, page, function);
    }
}
