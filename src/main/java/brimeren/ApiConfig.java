/*
 * Lazily creates one shared instance, using double-checked locking on a volatile field so that
 * only one instance is ever created across threads. It gives out the API host and the resource
 * host, both read from SquareConfig.
 */
package brimeren;

public final class ApiConfig {
    private static volatile ApiConfig INSTANCE;

    public static ApiConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiConfig();
                }
            }
        }
        return INSTANCE;
    }

    private ApiConfig() {
    }

    /**
     * Returns the host used by UrlBuilder.buildApiUrl.
     */
    final String getBaseUrl() {
        return SquareConfig.getDownloadHost();
    }

    /**
     * Returns the host used by UrlBuilder.buildResourceUrl.
     */
    final String getResourceUrl() {
        return SquareConfig.getUploadHost();
    }
}
