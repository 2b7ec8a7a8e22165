/*
 * Reads the splash ad settings from a property file through one shared, lazily created instance.
 * The settings are an on/off switch, a placement id, a strategy id and a request timeout converted
 * to milliseconds.
 */
package com.fennomex.camera.lite.splash;

import android.content.Context;

import brimeren.PropFileStore;

/**
 * 开屏广告配置
 */
public class SplashAdsConfig extends PropFileStore {

    private static volatile SplashAdsConfig instance;

    private SplashAdsConfig(Context context) {
        super(context, "splash_ads_config.prop");
    }

    public static SplashAdsConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashAdsConfig.class) {
                if (instance == null) {
                    // Stores the application context instead of the caller's, so the static
                    // instance does not hold on to an activity.
                    instance = new SplashAdsConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Splash广告开关
     */
    public boolean isEnabled() {
        return getInt("splash_enable", 0) != 0;
    }

    public String getPositionId() {
        return getString("splash_ad_position_id", "");
    }

    public String getStrategy() {
        return getString("splash_ad_strategy", "");
    }

    public long getTimeout() {
        int time = getInt("splash_ad_request_timeout", 3);
        // Zero or negative values fall back to 3 seconds. For example, a stored 5 returns 5000 and
        // a stored 0 returns 3000.
        if (time < 1) {
            time = 3;
        }
        return time * 1000L;
    }
}
