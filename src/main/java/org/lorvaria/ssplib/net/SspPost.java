/*
 * The ad request sent by SspLoader: a POST whose JSON body is ParamHelper's cached fixed
 * parameters plus per-request fields. configRequest swaps in the SDK's User-Agent, and
 * getServerUrl reads the endpoint from SspProp. writeTo writes the body as UTF-8, with the
 * placement id given to the constructor sent as "adpid".
 */
package org.lorvaria.ssplib.net;

import android.content.Context;
import android.location.Location;

import okio.BufferedSink;
import brimeren.PostBodyRequest;

import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;

import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.control.SspProp;
import org.lorvaria.ssplib.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

public class SspPost extends PostBodyRequest {

  private static final String USER_AGENT = "User-Agent";

  private Context context;
  private String  mId;

    public SspPost(Context context, String id) {
        this.context = context;
        mId = id;
    }


    @Override
    public void configRequest(Context context, Request.Builder builder) {
        // Removing the header first leaves one User-Agent; addHeader alone would append a second.
        // SspSdk.getInstance() must be non-null here.
        builder.removeHeader(USER_AGENT);
        builder.addHeader(USER_AGENT, SspSdk.getInstance().getAu());
        super.configRequest(context, builder);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json");
    }

    @Override
    public String getModuleName() {
        return "ssplib";
    }

    @Override
    public String getServerUrl() {
    return SspProp.getInstance(context).getMainUrl();
  }

  @Override public void writeTo(BufferedSink sink) throws IOException {
    try {
      // Parsing the cached string again gives each request its own object, so the per-request
      // fields never reach ParamHelper's cache.
      JSONObject jo = new JSONObject(ParamHelper.genPermParams(context));
      jo.putOpt("net", ParamHelper.getNetStatus(context));
      jo.putOpt("localTime", ParamHelper.getLocalTime());
      jo.putOpt("localZone", ParamHelper.getLocalZone());
      // requestId is a new random UUID each time the body is written.
      jo.putOpt("requestId", genSessionId());
      jo.putOpt("COPPA", ParamHelper.isCOPPA() ? "1" : "0");
      jo.putOpt("adpid", mId);
      Location location = Util.getmLocation();
      // With no known location, geo_lat and geo_lon are sent as empty strings, so both keys are
      // always present.
      if (location != null) {
        jo.putOpt("geo_lat", location.getLatitude());
        jo.putOpt("geo_lon", location.getLongitude());
      } else {
        jo.putOpt("geo_lat", "");
        jo.putOpt("geo_lon", "");
      }
      jo.putOpt("imei", ParamHelper.getImei(context));
      jo.putOpt("mac", Util.getMacFromHardware());
      jo.putOpt("deviceType", 0);
      jo.putOpt("aaid", ParamHelper.getAaid());
      // Runs only if every putOpt above succeeded; a JSONException skips the write entirely.
      sink.writeString(jo.toString(), okhttp3.internal.Util.UTF_8);
    } catch (JSONException e) {
    }
  }

    public static String genSessionId() {
        return "" + UUID.randomUUID();
    }
}
