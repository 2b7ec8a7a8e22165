/*
 * Stand-in for the analytics SDK's tracker (AnalyticsFactory.create): an EventLogger that takes
 * events as log(code, bundle).
 */
package brimeren;

import android.os.Bundle;

public class AnalyticsTracker extends EventLogger {

    public AnalyticsTracker(String name) {
        super(name, true);
    }

    public void log(int code, Bundle bundle) {
        logEventByCode(code, bundle);
    }
}
