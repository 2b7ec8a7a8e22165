/*
 * Upload policy over AppEvent batches: fetchEvents pulls events from the source, and checkUpload
 * maps a batch, the time since the last upload and the last result code to 1, 2 or 0.
 * getRetryDelay picks a wait from a count. Both enable flags are fixed to true.
 */
package brimeren;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class DefaultUploadStrategy implements UploadStrategy {
    @Override
    public List<AppEvent> fetchEvents(AppEventSource source, String tag) {
        // The tag argument is ignored, and every call asks the source for events with true.
        return source.getEvents(true);
    }

    @Override
    public int checkUpload(List<AppEvent> list, long intervalMillis, int resultCode, AppEventSource source) {
        int i = 1;
        if (hasStrategyFour(list)) {
            return i;
        } else if (list.size() > org.alex.analytics.AnalyticsConfig.MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE.getValue()) {
            return i;
        } else {
            if (resultCode == 0) {
                if (intervalMillis > org.alex.analytics.AnalyticsConfig.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE.getValue() || intervalMillis < 0) {
                    return i;
                }
            } else if (intervalMillis > org.alex.analytics.AnalyticsConfig.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE.getValue() || intervalMillis < 0) {
                return i;
            }
            if (source.getPending() != null) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * Compares the string form of each event's strategy id with "4" and stops at the first match;
     * an empty list returns false.
     */
    private boolean hasStrategyFour(List<AppEvent> list) {
        for (AppEvent event : list) {
            if (String.valueOf(4).equals(event.getStrategyId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getRetryDelay(int i) {
        // Counts above 10 get 500 and all others, including zero and negatives, get 2000.
        if (i > 10) {
            return 500;
        }
        return 2000;
    }

    @Override
    public boolean isUploadEnabled() {
        return true;
    }

    @Override
    public boolean isRealtimeEnabled() {
        return true;
    }
}
