/*
 * Always-enabled, never-deferred event policy: fetchEvents returns whatever the source gives for
 * getEvents(true), ignoring the transport name, and process does no work and returns 0.
 */
package brimeren;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class DefaultEventPolicy implements EventPolicy2 {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<AppEvent> fetchEvents(AppEventSource bufferedEvents, String transportName) {
        return bufferedEvents.getEvents(true);
    }

    @Override
    public long getDelay(int retries) {
        // Eleven or more retries give the shorter delay: retries 11 yields 500, retries 10 yields
        // 2000.
        return (retries > 10) ? 500 : 2000;
    }

    @Override
    public boolean isDeferred() {
        return false;
    }


    @Override
    public int process(List<AppEvent> events, long num, int retries, AppEventSource bufferedEvents) {
        return 0;
    }
}
