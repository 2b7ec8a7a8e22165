package org.zeus;

import android.content.Context;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A request of the app's HTTP layer: where it goes, which module sends it, and its query
 * parameters. Without a body (see brimeren.PostBodyRequest) it is sent as a GET.
 */
public abstract class ServerRequest {

    public abstract String getServerUrl();

    /** Names the sending module in logs. */
    public abstract String getModuleName();

    /** Query parameters added to the server URL; null for none. */
    protected Map<String, String> getParameters() {
        return null;
    }

    /** Adds the headers every request carries; subclasses add theirs and call through. */
    public void configRequest(Context context, Request.Builder builder) {
        RequestConfigurator.configure(context, builder);
    }

    /** The server URL with the parameters appended. */
    protected HttpUrl buildUrl() {
        HttpUrl url = HttpUrl.parse(getServerUrl());
        if (url == null) {
            throw new IllegalArgumentException("bad url " + getServerUrl());
        }
        Map<String, String> params = getParameters();
        if (params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    /** Builds the HTTP request: a GET of {@link #buildUrl()}. */
    protected Request buildRequest(Context context) {
        Request.Builder builder = new Request.Builder().url(buildUrl());
        configRequest(context, builder);
        return builder.get().build();
    }
}
