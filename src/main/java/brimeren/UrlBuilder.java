/*
 * Joins the API or resource host from ApiConfig with a relative path, adding a slash only when the
 * host does not already end with one; for example "h" and "h/" with "cut/v1/activity" both give
 * "h/cut/v1/activity".
 */
package brimeren;

public class UrlBuilder {
    static String buildApiUrl(String action) {
        String base = ApiConfig.getInstance().getBaseUrl();
        String separator = base != null && base.endsWith("/") ? "" : "/";
        return base + separator + action;
    }

    static String buildResourceUrl(String url) {
        String base = ApiConfig.getInstance().getResourceUrl();
        String separator = base != null && base.endsWith("/") ? "" : "/";
        return base + separator + url;
    }
}
