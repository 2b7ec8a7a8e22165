package com.fennomex.camera.lite.utils;

import java.util.Locale;

import brimeren.AppContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the base info that store requests carry: which app, version, channel and language ask.
 */
public final class StoreJsonUtils {

    private StoreJsonUtils() {
    }

    public static void apply(JSONObject baseInfo) throws JSONException {
        baseInfo.put("pkg", AppContext.getContext().getPackageName());
        baseInfo.put("productId", AppContext.getProductId());
        baseInfo.put("clientId", AppContext.getClientId());
        baseInfo.put("versionCode", AppContext.getVersionCode());
        baseInfo.put("versionName", AppContext.getVersion());
        baseInfo.put("channel", AppContext.getChannel());
        baseInfo.put("regionCode", AppContext.getRegionCode());
        baseInfo.put("lang", Locale.getDefault().getLanguage());
        baseInfo.put("country", Locale.getDefault().getCountry());
    }
}
