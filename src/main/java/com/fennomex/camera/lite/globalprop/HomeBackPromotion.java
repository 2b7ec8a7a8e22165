/*
 * Holds the home back promotion parsed from the cloud file home_back_promotion.json in one lazily
 * created instance. The constructor loads the file once; reloadIfChanged loads it again when a
 * changed file name matches and, if that produced a new promotion with a package name, resets the
 * stored values for that package. Loading reads the stream into one string, parses it as a JSON
 * object and fills a fresh PromotionInfo; every read or parse failure is swallowed, leaving either
 * the previous promotion or a disabled partial one.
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

import org.cloud.library.config.CloudConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBackPromotion {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object,
     * including its loaded config.
     */
    private static volatile HomeBackPromotion instance;
    /**
     * Null until a load gets as far as parsing; each parse attempt then replaces it with a new
     * object.
     */
    private PromotionInfo promotion;

    public static HomeBackPromotion getInstance() {
        if (instance == null) {
            synchronized (HomeBackPromotion.class) {
                if (instance == null) {
                    instance = new HomeBackPromotion();
                }
            }
        }
        return instance;
    }

    private HomeBackPromotion() {
        loadConfig();
    }


    public void reloadIfChanged(String propName) {
        if (!TextUtils.isEmpty(propName) && propName.contains("home_back_promotion.json")) {
            // After a successful reload, the PromoPrefs int for the package is reset to 0 and its
            // long to -1. A new config therefore starts from fresh stored values.
            PromotionInfo previous = promotion;
            loadConfig();
            // Identity comparison: a failed open or read keeps the same object, so nothing is
            // reset, while a parse that failed after package_name was read still yields a new
            // object, disabled, so its package is reset too.
            if (promotion != previous && promotion != null && !TextUtils.isEmpty(promotion.getPackageName()))  {
                String packageName = promotion.getPackageName();
                PromoPrefs.putPromoInt(packageName, 0);
                PromoPrefs.putPromoLong(packageName, -1L);
            }
        }
    }


    private void loadConfig() {
        //load home back promotion config .json file.
        Context ctx = CameraApp.getGlobalContext();
        // Without a context nothing is loaded and the current promotion, possibly null, stays.
        if (ctx == null) {
            return;
        }
        InputStream is = null;
        try {
            is = CloudConfig.openFile(ctx, "home_back_promotion.json");
            String content = readStream(is);
            // Exceptions from opening, reading or building the JSON object are caught below before
            // parsePromotion runs, so the old promotion survives them.
            JSONObject jsonObject = new JSONObject(content);
            parsePromotion(jsonObject);
        } catch (Exception ignore) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Lines are joined with no separator, so a file split over several lines becomes one string;
     * reading stops as soon as ready() reports no buffered data.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        while (reader.ready()) {
            content.append(reader.readLine());
        }
        return content.toString();
    }

    private void parsePromotion(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Created before any field is read, so a failure midway leaves this partial object as
            // the current promotion; the catch then disables it.
            promotion = new PromotionInfo();
            // enable
            int enabled = jsonObject.getInt(
                "enable");
            // Only 1 enables the promotion; 0, 2 or any other number disables it.
            promotion.setEnabled(enabled == 1);
            // package name
            String packageName = jsonObject.getString("package_name");
            promotion.setPackageName(packageName);
            // show times
            int showTimes = jsonObject.getInt("show_times");
            promotion.setShowTimes(showTimes);
            // show interval, hours
            int showIntervalHour = jsonObject.getInt("show_interval_hour");
            promotion.setShowIntervalHour(showIntervalHour);
            // gp offer
            String gpOffer = jsonObject.getString("gp_offer");
            promotion.setGpOffer(gpOffer);
            // apk url
            String apkUrl = jsonObject.getString("apk_url");
            promotion.setApkUrl(apkUrl);
            // banner url
            String bannerUrl = jsonObject.getString("banner_url");
            promotion.setBannerUrl(bannerUrl);
            // title
            JSONObject title = (JSONObject) jsonObject.get("title");
            HashMap<String, String> hashTitle = new HashMap<>();
            Iterator<String> titleIterator = title.keys();
            while (titleIterator.hasNext()) {
                String key = titleIterator.next();
                String value = (String) title.get(key);
                hashTitle.put(key, value);
            }
            promotion.setTitles(hashTitle);
            // desc
            JSONObject desc = (JSONObject) jsonObject.get("desc");
            HashMap<String, String> hashDesc = new HashMap<>();
            Iterator<String> descIterator = desc.keys();
            while (descIterator.hasNext()) {
                String key = descIterator.next();
                String value = (String) desc.get(key);
                hashDesc.put(key, value);
            }
            promotion.setDescriptions(hashDesc);
        } catch (JSONException | ClassCastException ignore) {
            // promotion is non-null here, as it is assigned before the first read; other runtime
            // exceptions pass through to the catch in loadConfig.
            if (promotion != null) {
                promotion.setEnabled(false);
            }
        }
    }


}
