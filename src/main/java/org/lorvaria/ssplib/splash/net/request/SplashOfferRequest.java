/*
 * Builds the POST that asks the ad server for a splash offer. The URL is SspProp's main URL for
 * this context. The body is a JSON object generated from the context and the position id and sent
 * as application/json. configRequest swaps in the SDK's user agent before the base class applies
 * its own configuration.
 */
package org.lorvaria.ssplib.splash.net.request;

import android.content.Context;

import okio.BufferedSink;
import brimeren.PostBodyRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.internal.Util;

import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.control.SspProp;
import org.lorvaria.ssplib.splash.util.RequestParameterGenerator;
import org.json.JSONObject;

public class SplashOfferRequest extends PostBodyRequest {

    private String positionId;

    private Context mContext;

    public SplashOfferRequest(Context context, String adSlotId) {
        this.mContext = context;
        this.positionId = adSlotId;
    }

    @Override
    public String getServerUrl() {
        return SspProp.getInstance(mContext).getMainUrl();
    }

    @Override
    public void configRequest(Context context, Request.Builder requestBuilder){
        // OkHttp's addHeader appends, so removing first leaves exactly one User-Agent header.
        requestBuilder.removeHeader("User-Agent");
        String ua = SspSdk.getInstance().getAu();
        requestBuilder.addHeader("User-Agent",ua);

        super.configRequest(context, requestBuilder);

    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        JSONObject jsonObject = RequestParameterGenerator.generateSplashOfferParameter(mContext, positionId);

        // When no parameters can be generated, nothing is written and the request goes out with an
        // empty body.
        if (jsonObject == null) {
            return;
        }
        bufferedSink.writeString(jsonObject.toString(), Util.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json");
    }

    @Override
    public String getModuleName() {
        return "ssplib";
    }

    private static final String TAG = "SplashOfferRequest";
    private static final boolean DEBUG = false;
}
