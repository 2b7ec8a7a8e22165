/*
 * Singleton reader of interstitial ad settings from the property file hulk_inter_pid.prop, which
 * the constructor hands to PropFileStore. An integer ad type, such as one returned by
 * AdTypeResolver, selects a property name, and the two lookup methods read the strategy or the
 * placement id stored under it.
 */
package brimeren;

import android.content.Context;

/**
 * 插屏广告配置读取
 */
public class InterstitialAdConfig extends PropFileStore {

    /**
     * volatile makes the unlocked first check in getInstance see only a fully constructed
     * instance.
     */
    private static volatile InterstitialAdConfig instance = null;

    private InterstitialAdConfig(Context context) {
        super(context, "hulk_inter_pid.prop");
    }

    public static InterstitialAdConfig getInstance(Context context) {
        // 采用双重校验锁保证只有一个 InterstitialAdConfig 实例
        if (instance == null) {
            synchronized (InterstitialAdConfig.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so the singleton
                    // does not retain an Activity; contexts passed on later calls are ignored.
                    instance = new InterstitialAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String getValue(String propName, String defaultValue) {
        return getString(propName, defaultValue);
    }

    public String getAdStrategy(int adType) {
        // Types outside the listed cases leave result null, so an unknown type yields null, while
        // a known type yields whatever getString returns with "" as its default.
        String result = null;
        switch (adType) {
            case 18:
                result = getValue("acecam_editers_ad_strategy", "");
                break;
            case 30:
                result = getValue("acecam_cutoutdone_ad_strategy", "");
                break;
            case 32:
                result = getValue("acecam_stickrdone_ad_strategy", "");
                break;
            case 39:
                result = getValue("acecam_swap_face_ad_strategy", "");
                break;
            case 40:
                result = getValue("acecam_take_photo_ad_strategy", "");
                break;
            case 38:
                result = getValue("acecam_status_ad_strategy", "");
                break;
            case 41:
                result = getValue("acecam_store_ad_strategy", "");
                break;
        }
        return result;
    }

    public String getAdPid(int adType) {
        // Same type codes and null fallback as getAdStrategy, reading the _ad_pid name instead;
        // for example, 30 reads acecam_cutoutdone_ad_pid.
        String result = null;
        switch (adType) {
            case 18:
                result = getValue("acecam_editers_ad_pid", "");
                break;
            case 30:
                result = getValue("acecam_cutoutdone_ad_pid", "");
                break;
            case 32:
                result = getValue("acecam_stickrdone_ad_pid", "");
                break;
            case 39:
                result = getValue("acecam_swap_face_ad_pid", "");
                break;
            case 40:
                result = getValue("acecam_take_photo_ad_pid", "");
                break;
            case 38:
                result = getValue("acecam_status_ad_pid", "");
                break;
            case 41:
                result = getValue("acecam_store_ad_pid", "");
                break;
        }
        return result;
    }
}
