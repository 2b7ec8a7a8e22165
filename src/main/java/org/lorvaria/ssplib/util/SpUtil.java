package org.lorvaria.ssplib.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker URLs whose report failed, kept in the library's preferences to be sent again.
 */
public class SpUtil {

    private static final String PREFS = "ssp_sdk";
    private static final String KEY_UN_UPLOAD_URL = "un_upload_url";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored URLs, oldest first. */
    public static synchronized List<String> getUnUploadUrl(Context context) {
        List<String> urls = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY_UN_UPLOAD_URL, "[]"));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
        }
        return urls;
    }

    /** Adds one URL to the stored ones. */
    public static synchronized void addUnUploadUrl(Context context, String url) {
        List<String> urls = getUnUploadUrl(context);
        urls.add(url);
        setNameUnUploadUrl(context, urls);
    }

    /** Replaces the stored URLs with urls. */
    public static synchronized void setNameUnUploadUrl(Context context, List<String> urls) {
        prefs(context).edit().putString(KEY_UN_UPLOAD_URL, new JSONArray(urls).toString()).apply();
    }
}
