package com.fennomex.camera.lite.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the app fill the "base_info" object that every store request carries.
 */
public interface JsonReceiver {
    void onJson(JSONObject jsonObject) throws JSONException;
}
