package brimeren;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * {@code EventPolicy} with fixed answers; the retry delay drops to 500 ms
 * after more than 10 failures.
 */
public class EventSendPolicy implements EventPolicy {
    @Override
    public long getRetryDelay(int retryFailures) {
        // The switch happens only above 10 failures, so exactly 10 still waits 2000 ms and 11
        // waits 500 ms.
        return retryFailures > 10 ? 500 : 2000;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<AppEvent> fetchEvents(AppEventSource source, String orderByClause) {
        return source.getEvents(true);
    }

    @Override
    public int selectCount(List<AppEvent> events, long delta, int accumulate, AppEventSource source) {
        // The answer is 1 for every input.
        return 1;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
