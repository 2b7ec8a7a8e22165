/*
 * Stand-in for the analytics SDK's event logger: writes each event to the log under the logger's
 * name while the logger is enabled and the user is in the user-experience program
 * (org.alex.analytics.UserExperienceProgram); nothing is sent anywhere.
 */
package brimeren;

import android.os.Bundle;
import android.util.Log;

public class EventLogger {

    private final String name;
    private final boolean enabled;

    public EventLogger(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /** A logger for the same name; this stand-in keeps no other state, so it is this one. */
    public EventLogger derive() {
        return this;
    }

    public void logEventByCode(int code, Bundle bundle) {
        write(code + " " + bundle);
    }

    public void logTwoPartEvent(String event, String category, String type) {
        write(event + " " + category + " " + type);
    }

    public void logCountEvent(String event, int category, int type) {
        write(event + " " + category + " " + type);
    }

    public void logFlagEvent(String event, boolean category, boolean type) {
        write(event + " " + category + " " + type);
    }

    public void logSimpleEvent(String event) {
        write(event);
    }

    private void write(String event) {
        if (enabled && org.alex.analytics.UserExperienceProgram.isJoined()) {
            Log.d("Analytics", name + ": " + event);
        }
    }
}
