package brimeren;

/**
 * Statistics of the rating prompt, logged through StatsReporter.
 */
public final class StatsHelper {

    private StatsHelper() {
    }

    /** A choice in the rating dialog: like, dislike or close. */
    public static void logRateUsAction(String source, String action) {
        StatsReporter.logClick("rate_us_dialog", source, action);
    }

    public static void logRateUsShow(String source, String type) {
        StatsReporter.logShow("rate_us_dialog", source, type);
    }
}
