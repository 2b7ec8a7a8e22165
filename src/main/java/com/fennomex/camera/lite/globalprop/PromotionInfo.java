/*
 * Plain holder for one home back promotion as filled by the JSON parser in HomeBackPromotion; only
 * the enabled flag and package name can be read back, the other fields are set but have no getter.
 */
package com.fennomex.camera.lite.globalprop;

import java.util.HashMap;

public class PromotionInfo {

    /**
     * False until setEnabled(true); a parse failure sets it back to false while keeping any fields
     * already stored.
     */
    private boolean enabled;
    private String packageName;
    private int showTimes;
    private int showIntervalHour;
    private String gpOffer;
    private String apkUrl;
    private String bannerUrl;
    private HashMap<String, String> titles;
    private HashMap<String, String> descriptions;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setShowIntervalHour(int showIntervalHour) {
        this.showIntervalHour = showIntervalHour;
    }

    public void setGpOffer(String gpOffer) {
        this.gpOffer = gpOffer;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * Stores the given map itself, so later changes by the caller show here; keys and values are
     * taken as they appear in the JSON title object.
     */
    public void setTitles(HashMap<String, String> titles) {
        this.titles = titles;
    }

    public void setDescriptions(HashMap<String, String> descriptions) {
        this.descriptions = descriptions;
    }
}
