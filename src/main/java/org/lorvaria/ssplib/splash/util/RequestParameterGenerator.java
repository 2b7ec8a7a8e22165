package org.lorvaria.ssplib.splash.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.lorvaria.ssplib.net.SspPost;

import java.io.IOException;

import okio.Buffer;

/**
 * The JSON body of a splash ad request: the same fields as any ad request of the slot (SspPost:
 * the fixed device and app fields, network, local time and zone, a new request id, COPPA, the slot
 * as adpid, location and device ids).
 */
public class RequestParameterGenerator {

    /** The body for slot positionId, or null when it cannot be written. */
    public static JSONObject generateSplashOfferParameter(Context context, String positionId) {
        Buffer buffer = new Buffer();
        try {
            new SspPost(context, positionId).writeTo(buffer);
            return buffer.size() == 0 ? null : new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
