/*
 * Keeps the home banners read from the cloud file camera_home_banner_config.json and hands them
 * out in rotation. Loading parses a JSON array into BannerCard objects and keeps only those valid
 * and in their time range at that moment; nextBanner then walks the list from the last shown
 * position, rechecking each card, and falls back to a shared default card. A reload clears the
 * list and restarts the rotation, and the public currentIndex and currentBanner fields record the
 * last pick.
 */
package com.fennomex.camera.lite.globalprop;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.home.BannerCard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cloud.library.config.CloudConfig;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBannerManager {
    private static volatile HomeBannerManager instance = null;
    /**
     * Null until a load reaches parseBanners; after that the same list object is cleared and
     * refilled on each reload.
     */
    private List<BannerCard> banners;
    /**
     * Index of the last banner returned by nextBanner; -1 makes the next call start at position 0.
     */
    public int currentIndex = -1;
    public BannerCard currentBanner;
    /**
     * Static and created by the first constructor; returned whenever no banner qualifies, with
     * currentBanner set to null.
     */
    public static BannerCard defaultBanner;

    private HomeBannerManager() {
        loadConfig();
        if (defaultBanner == null) {
            defaultBanner = new BannerCard();
        }
    }

    /**
     * Tries at most banners.size() cards, starting after currentIndex. With three banners and
     * currentIndex 2 it checks 0, then 1, then 2, and if none passes it returns the default with
     * currentIndex still 2.
     */
    public BannerCard nextBanner() {
        if (banners == null || banners.size() == 0) {
            currentBanner = null;
            return defaultBanner;
        }
        //rotation
        int newIndex = currentIndex;
        int count = 0;
        do {
            count++;
            // new index next one of current index, choose a circle, if the next is invalid
            newIndex++;
            if (newIndex >= banners.size()) {
                newIndex = 0;
            }
            BannerCard card = banners.get(newIndex);
            // Checked again because a card that was valid at load time can leave its time range
            // later.
            if (card.isValid() && card.isInTimeRange()) {
                this.currentIndex = newIndex;
                currentBanner = card;
                return card;
            }
        } while (count < banners.size());

        // a full circle found no valid banner, the index stays unchanged, use default banner.
        currentBanner = null;
        return defaultBanner;
    }

    /**
     * The whole method holds the class lock, so concurrent first calls create a single instance.
     */
    public static synchronized HomeBannerManager getInstance() {
        if (instance == null) {
            synchronized (HomeBannerManager.class) {
                if (instance == null) {
                    instance = new HomeBannerManager();
                }
            }
        }
        return instance;
    }

    public void reloadIfChanged(String propName) {
        if (!TextUtils.isEmpty(propName) && propName.contains("camera_home_banner_config.json")) {
            loadConfig();
        }
    }

    /**
     * Any failure in opening, reading or JSON parsing is swallowed before parseBanners runs,
     * leaving the existing list and rotation position unchanged.
     */
    private void loadConfig() {
        //read home banner config .json file.
        Context ctx = CameraApp.getGlobalContext();
        InputStream is = null;
        try {
            is = CloudConfig.openFile(ctx, "camera_home_banner_config.json");
            String content = readStream(is);
            JSONArray jsonArray = new JSONArray(content);
            parseBanners(jsonArray);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private String readStream(InputStream is) throws IOException {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // Concatenates lines with no separator until ready() reports nothing buffered.
        while (reader.ready()) {
            content.append(reader.readLine());
        }
        return content.toString();
    }

    private void parseBanners(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        }
        // Reset before refilling, since an old index could point past the end of the new list or
        // at a different card.
        this.currentIndex = -1;
        this.banners.clear();
        for (int i = 0; i < jsonArray.length(); i ++) {
            // optJSONObject yields null for an entry that is not an object; whatever BannerCard
            // builds from it must still pass both checks to be kept.
            JSONObject item = jsonArray.optJSONObject(i);
            BannerCard banner = new BannerCard(item);
            if (banner.isValid() && banner.isInTimeRange()) {
                this.banners.add(banner);
            }
        }
    }

}
