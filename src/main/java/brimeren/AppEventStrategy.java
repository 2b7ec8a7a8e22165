/*
 * Event policy that loads events from the source with the flag set to true and reports 1 from
 * handleEvents whatever it is given. It always allows retries and is always enabled.
 */
package brimeren;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class AppEventStrategy implements EventPolicy {
    @Override
    public List<AppEvent> fetchEvents(AppEventSource appEventSource, String tag) {
        return appEventSource.loadEvents(true);
    }

    @Override
    public int handleEvents(List<AppEvent> events, long startTime, int uploadType, AppEventSource source) {
        return 1;
    }

    @Override
    public long getDelay(int retryCounter) {
        // Retries 1 to 10 wait 2000; from retry 11 on the wait drops to 500.
        if (retryCounter > 10) {
            return 500;
        }

        return 2000;
    }

    @Override
    public boolean isRetryable(){
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
