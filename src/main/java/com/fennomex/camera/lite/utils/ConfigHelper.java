package com.fennomex.camera.lite.utils;

import org.json.JSONException;
import org.json.JSONObject;

import brimeren.AppContext;

/**
 * The parameters that identify this installation to the app's servers, added to a request's
 * parameters.
 */
public class ConfigHelper {

    /**
     * Puts the app's version, channel, product, client id, region and language into params; a
     * parameter the request already has keeps its value.
     */
    public static void onConfigLoaded(JSONObject params) {
        if (params == null) {
            return;
        }
        try {
            putIfAbsent(params, "versionName", AppContext.getVersion());
            putIfAbsent(params, "versionCode", AppContext.getVersionCode());
            putIfAbsent(params, "channel", AppContext.getChannel());
            putIfAbsent(params, "productId", AppContext.getProductId());
            putIfAbsent(params, "clientId", AppContext.getClientId());
            putIfAbsent(params, "regionCode", AppContext.getRegionCode());
            putIfAbsent(params, "locale", LocaleUtils.getLocale().toString());
        } catch (JSONException e) {
            // a value JSON cannot hold is left out
        }
    }

    private static void putIfAbsent(JSONObject params, String key, Object value) throws JSONException {
        if (!params.has(key) && value != null) {
            params.put(key, value);
        }
    }
}
