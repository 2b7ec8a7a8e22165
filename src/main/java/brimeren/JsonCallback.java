/*
 * Receives a JSONObject result and may throw JSONException while reading it.
 */
package brimeren;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
    public void onResult(JSONObject json) throws JSONException;
}
