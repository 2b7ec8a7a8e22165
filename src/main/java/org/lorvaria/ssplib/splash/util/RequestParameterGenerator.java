package org.lorvaria.ssplib.splash.util;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;
import org.lorvaria.ssplib.net.ParamHelper;
import org.lorvaria.ssplib.util.Util;

/**
 * The JSON body of a splash ad request: the fixed device and app fields, then the fields of this
 * request (network, local time and zone, a new request id, COPPA, the slot as adpid, location,
 * device ids).
 */
public class RequestParameterGenerator {

    /** The body for slot positionId, or null when the fixed fields cannot be read. */
    public static JSONObject generateSplashOfferParameter(Context context, String positionId) {
        try {
            JSONObject jo = new JSONObject(ParamHelper.genPermParams(context));
            jo.putOpt("net", ParamHelper.getNetStatus(context));
            jo.putOpt("localTime", ParamHelper.getLocalTime());
            jo.putOpt("localZone", ParamHelper.getLocalZone());
            jo.putOpt("requestId", ParamHelper.genSessionId());
            jo.putOpt("COPPA", ParamHelper.isCOPPA() ? "1" : "0");
            jo.putOpt("adpid", positionId);
            Location location = Util.getmLocation();
            jo.putOpt("geo_lat", location != null ? location.getLatitude() : "");
            jo.putOpt("geo_lon", location != null ? location.getLongitude() : "");
            jo.putOpt("imei", ParamHelper.getImei(context));
            jo.putOpt("mac", Util.getMacFromHardware());
            jo.putOpt("deviceType", 0);
            jo.putOpt("aaid", ParamHelper.getAaid());
            return jo;
        } catch (JSONException e) {
            return null;
        }
    }
}
