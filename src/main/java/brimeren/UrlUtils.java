/*
 * Small string helpers for HTTP URLs used by the playlist code: getting host, path and port,
 * removing the scheme, checking for an .m3u8 path, and resolving a relative playlist entry against
 * the playlist's own URL. Parsing goes through java.net.URI, with string slicing as a fallback
 * when URI rejects the text or yields no value.
 */
package brimeren;

import android.text.TextUtils;

import java.net.URI;

public class UrlUtils {
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf('/', 8);
        if (index != -1) {
            url = url.substring(0, index);
        }
        String host = null;
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (Exception e) {
        }
        if (uri != null) {
            host = uri.getHost();
        }
        return host == null ? stripScheme(url) : host;
    }

    public static final String resolveUrl(String baseUrl, String url) {
        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(url) && !url.startsWith("http")) {
            String scheme = getScheme(baseUrl);
            if (url.startsWith("/")) {
                String host = getHost(baseUrl);
                int port = getPort(baseUrl);
                if (port != -1) {
                    host = host + ":" + port;
                }
                url = new StringBuilder().append(scheme).append("://").append(host).append(url).toString();
            } else {
                int index = baseUrl.indexOf("?");
                if (index > 0) {
                    baseUrl = baseUrl.substring(0, index);
                }

                if (baseUrl.endsWith("/") && baseUrl.length() > 1) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }

                index = baseUrl.lastIndexOf("/");
                // With no '/' after position 0 the URL is returned as given.
                if (index > 0) {
                    String path = baseUrl.substring(0, index + 1);
                    url = new StringBuilder().append(path).append(url).toString();
                }
            }
        }
        return url;
    }

    public static String stripScheme(String url) {
        if(url == null) {
            return null;
        } else {
            url = url.trim();
            int start = 0;

            if(url.startsWith("http://")) {
                start = 7;
            } else if(url.startsWith("https://")) {
                start = 8;
            }

            try {
                return url.substring(start);
            } catch (Exception ex) {
                return url;
            }
        }
    }

    /**
     * URI's path leaves out the query, so "?x=1" after ".m3u8" still matches; case is ignored.
     */
    public static boolean isM3u8(String url) {
        String urlPath = getPath(url);
        return !TextUtils.isEmpty(urlPath) && urlPath.toLowerCase().endsWith(".m3u8");
    }

    public static final String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = null;

        try {
            URI uri = new URI(url);
            path = uri.getPath();
        } catch (Exception ex) {
        }

        if (TextUtils.isEmpty(path)) {
            int index = url.indexOf("://");
            if (index > 0) {
                String rest = url.substring(index+3);
                index = rest.indexOf("/");
                if (index > 0 && index < rest.length()-1) {
                    path = rest.substring(index+1);
                }
            }
        }

        if (!TextUtils.isEmpty(path) && path.endsWith("/")) {
            path = path.substring(0, path.length()-1);
        }

        return path;
    }

    /**
     * -1 when there is no explicit port or URI fails; resolveUrl then leaves the port out.
     */
    private static int getPort(String url) {
        int index = url.indexOf('/', 8);
        if (index != -1) {
            url = url.substring(0, index);
        }
        try {
            return new URI(url).getPort();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Falls back to "http" only for empty input or a parse failure; a URI with no scheme yields
     * null.
     */
    private static final String getScheme(String url) {
        String scheme = "http";
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                scheme = uri.getScheme();
            } catch (Exception ex) {
            }
        }
        return scheme;
    }
}
