/*
 * Stand-in for the analytics SDK's tracker factory: a named tracker that writes events to the log.
 */
package org.alex.analytics;

import brimeren.AnalyticsTracker;

public final class AnalyticsFactory {

    private AnalyticsFactory() {
    }

    public static AnalyticsTracker create(String name) {
        return new AnalyticsTracker(name);
    }
}
