/*
 * Keeps a single promotion, read from the JSON file "wallpaper_promotion.json" through
 * CloudFileReader. The constructor loads it once, and onFileUpdated reloads it when that file
 * changes. After a reload that produces a new PromotionInfo, two PromoPrefs values stored under
 * its package name are reset. parsePromotion builds a fresh object on every successful parse.
 */
package com.fennomex.camera.lite.globalprop;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;

import brimeren.PromoPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.cloud.library.files.CloudFileReader;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperPromotionManager {
    private static volatile WallpaperPromotionManager instance = null;
    /**
     * The promotion stays null until a parse runs, and each parse replaces it with a new object.
     */
    private PromotionInfo promotion;

    private WallpaperPromotionManager() {
        loadConfig();
    }

    public static WallpaperPromotionManager getInstance() {
        if (instance == null) {
            synchronized (WallpaperPromotionManager.class) {
                if (instance == null) {
                    instance = new WallpaperPromotionManager();
                }
            }
        }
        return instance;
    }

    public void onFileUpdated(String updatedFile) {
        if (!TextUtils.isEmpty(updatedFile) && updatedFile.contains("wallpaper_promotion.json")) {
            // The reference is kept so the reload can be checked for a new object.
            PromotionInfo previous = promotion;
            loadConfig();

            // parsePromotion always creates a new object once the JSON parses, so any successful
            // reload resets the values. That holds even when the contents are identical, and even
            // when a field failed. A load that fails before parsing leaves the same reference, and
            // nothing is reset.
            if (promotion != previous && promotion != null && !TextUtils.isEmpty(promotion.getPackageName())) {
                // The package name is the key for both values: an int set to 0 and a long set to
                // -1.
                PromoPrefs.putPromoInt(promotion.getPackageName(), 0);
                PromoPrefs.putPromoLong(promotion.getPackageName(), -1L);
            }
        }
    }

    private void loadConfig() {
        Context context = CameraApp.getGlobalContext();
        // With no context, the previous promotion is kept.
        if (context == null) {
            return;
        }
        InputStream stream = null;
        try {
            stream = CloudFileReader.openFile(context, "wallpaper_promotion.json");
            String json = readStream(stream);
            JSONObject object = new JSONObject(json);
            parsePromotion(object);
        } catch (Exception e) {

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        while (br.ready()) {
            sb.append(br.readLine());
        }
        return sb.toString();
    }

    private void parsePromotion(JSONObject object) {
        if (object == null) {
            return;
        }

        try {
            // The promotion is assigned before any field is read, so a missing required field
            // leaves a partly filled object. The catch then disables it.
            promotion = new PromotionInfo();
            // Only the value 1 enables the promotion, and any other number disables it.
            int enable = object.getInt("enable");
            promotion.setEnabled(enable == 1);
            promotion.setPackageName(object.getString("package_name"));
            promotion.setShowTimes(object.getInt("show_times"));
            promotion.setShowIntervalHour(object.getInt("show_interval_hour"));
            promotion.setGpOffer(object.getString("gp_offer"));
            promotion.setApkUrl(object.getString("apk_url"));
            promotion.setBannerUrl(object.getString("banner_url"));
            // title
            JSONObject titleObj = (JSONObject) object.get("title");
            HashMap<String, String> titles = new HashMap<>();
            // A missing "title" has already thrown from get. Keys are stored as written, without
            // lowercasing.
            Iterator<String> it = titleObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A title value that is not a string throws ClassCastException, which is handled
                // like a missing field.
                String title = (String) titleObj.get(key);
                titles.put(key, title);
            }
            promotion.setTitles(titles);
            // desc
            JSONObject descObj = object.optJSONObject("desc");
            HashMap<String, String> descriptions = new HashMap<>();
            // "desc" is optional, and if it is absent the map is empty. Values are converted with
            // optString.
            if (descObj != null) {
                Iterator<String> descKeys = descObj.keys();
                while (descKeys.hasNext()) {
                    String key = descKeys.next();
                    descriptions.put(key, descObj.optString(key));
                }
            }
            promotion.setDescriptions(descriptions);
        } catch (JSONException | ClassCastException e) {
            // Fields read before the failure are kept, but the promotion is disabled.
            if (promotion != null) {
                promotion.setEnabled(false);
            }
        }
    }

    public PromotionInfo getPromotion() {
        return promotion;
    }
}
