package brimeren;

import android.os.Bundle;

import org.alex.analytics.AnalyticsFactory;

/**
 * What the credit centre's service shares: the logger of its sync statistics.
 */
public final class CreditServiceHolder {

    /** Takes a statistics event by its code. */
    public interface StatisticsLogger {
        void logEvent(int code, Bundle values);
    }

    private static final CreditServiceHolder INSTANCE = new CreditServiceHolder();
    private final AnalyticsTracker tracker = AnalyticsFactory.create("credit_center");
    private final StatisticsLogger statisticsLogger = tracker::log;

    private CreditServiceHolder() {
    }

    public static CreditServiceHolder getInstance() {
        return INSTANCE;
    }

    public StatisticsLogger getStatisticsLogger() {
        return statisticsLogger;
    }
}
