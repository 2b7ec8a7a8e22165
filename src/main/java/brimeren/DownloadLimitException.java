package brimeren;

/**
 * Thrown when a store download may not start yet (see FeatureGateHolder); the caller asks the user
 * to lift the limit and retries.
 */
public class DownloadLimitException extends Exception {
    public DownloadLimitException() {
        super("download_page");
    }
}
