/*
 * Builds Unsplash endpoint URLs from the cloud prop file cut_unsplash.prop, reading the host and
 * each path on every call so new values apply at once. Each URL is the base host, forced to end in
 * a slash, followed by a path from the same file or its built-in default.
 */
package com.fennomex.camera.lite.globalprop;

import android.text.TextUtils;

import kotlin.text.StringsKt;

import org.cloud.library.config.CloudConfig;

public final class UnsplashConfig {
    public static final UnsplashConfig INSTANCE = new UnsplashConfig();
    private UnsplashConfig() {}

    private final String getBaseUrl() {
        String host = CloudConfig.getString("cut_unsplash.prop", "cut_unsplash_host", "http://shop.example/");
        String baseUrl = host;
        // An empty host falls back to the default, and a missing trailing slash is added, so a
        // host of api plus the path unsplash/photos gives api/unsplash/photos.
        baseUrl = TextUtils.isEmpty(baseUrl) ? "http://shop.example/" : baseUrl;
        if (baseUrl != null && !StringsKt.endsWith(baseUrl, "/", false)) {
            baseUrl = baseUrl + "/";
        }
        return (baseUrl != null) ? baseUrl : "http://shop.example/";
    }

    private final String getPathOrDefault(String key, String fallback) {
        String value = CloudConfig.getString("cut_unsplash.prop", key, fallback);
        // Only null is replaced; an empty string is returned as is, leaving just the base URL.
        return value != null ? value : fallback;
    }

    public final boolean isEnabled() {
        // Any non-zero value enables; the default 1 keeps the feature on when the key is absent.
        return CloudConfig.getInt("cut_unsplash.prop", "cut_unsplash_enable", 1) != 0;
    }

    public final String getSearchPhotosUrl() {
        String path = getPathOrDefault("path_search_photos", "unsplash/search/photos");
        return getBaseUrl() + path;
    }

    public final String getCategoryUrl() {
        String path = getPathOrDefault("path_unsplash_category", "unsplash/collections");
        return getBaseUrl() + path;
    }

    public final String getResourceUrl() {
        String path = getPathOrDefault("path_unsplash_resource", "unsplash/collection/photos");
        return getBaseUrl() + path;
    }

    public final String getDownloadedUrl() {
        String path = getPathOrDefault("path_unsplash_downloaded", "unsplash/photos");
        return getBaseUrl() + path;
    }
}
