package brimeren;

/**
 * Statistics of the rating prompt, logged through StatsReporter2.
 */
public final class StatsHelper {

    private StatsHelper() {
    }

    /** A choice in the rating dialog: like, dislike or close. */
    public static void logRateUsAction(String source, String action) {
        StatsReporter2.logClick("rate_us_dialog", source, action);
    }

    public static void logRateUsShow(String source, String type) {
        StatsReporter2.logShow("rate_us_dialog", source, type);
    }
}
