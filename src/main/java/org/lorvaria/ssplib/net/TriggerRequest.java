/*
 * Request to a single tracking URL supplied by the caller, used by the trigger upload threads. The
 * URL comes from the constructor and getParameters supplies null. The User-Agent is replaced with
 * the SDK's value before the base configuration runs.
 */
package org.lorvaria.ssplib.net;

import android.content.Context;

import java.util.Map;

import okhttp3.Request;

import org.lorvaria.ssplib.SspSdk;
import org.zeus.ServerRequest;

public class TriggerRequest extends ServerRequest {

    private String url;
    public TriggerRequest(String url) {
        this.url = url;
    }

    @Override
    public void configRequest(Context context, Request.Builder builder) {
        // Removing first keeps a single User-Agent header; SspSdk.getInstance() must be non-null.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", SspSdk.getInstance().getAu());
        super.configRequest(context, builder);
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    protected Map<String, String> getParameters() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "ssplib";
    }
}
