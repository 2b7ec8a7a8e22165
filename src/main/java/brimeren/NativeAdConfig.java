/*
 * Singleton reader of native ad settings from the property file hulk_native_pid.prop, which the
 * constructor hands to PropFileStore. Callers pass a placement string, and getAdStrategy and
 * getAdPid each map it to a property name, then read that name through getValue with an
 * empty-string default. Both methods cover the same eleven placements and pair each one with names
 * that differ only in the _ad_strategy or _ad_pid suffix, so a new placement has to be added to
 * both switches.
 */
package brimeren;

import android.content.Context;

/**
 * Native 广告配置读取
 */
public class NativeAdConfig extends PropFileStore {

    /**
     * volatile makes the unlocked first check in getInstance see only a fully constructed
     * instance.
     */
    private static volatile NativeAdConfig instance;

    private NativeAdConfig(Context context) {
        super(context, "hulk_native_pid.prop");
    }

    public static NativeAdConfig getInstance(Context context) {
        // 采用双重校验锁保证只有一个 NativeAdConfig 实例
        if (instance == null) {
            synchronized (NativeAdConfig.class) {
                if (instance == null) {
                    // Only the application context is stored, so the singleton does not hold an
                    // Activity; later calls reuse the first instance and ignore their context
                    // argument.
                    instance = new NativeAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * This wrapper is public, unlike the interstitial reader's, so other classes can read any name
     * in this file directly with their own default.
     */
    public String getValue(String propName, String defaultValue) {
        return getString(propName, defaultValue);
    }

    public String getAdStrategy(String pageName) {
        // Switching on a null pageName throws NullPointerException, and a placement that is not
        // listed leaves result null instead of the empty default; for example,
        // "CCC-DonePage-Native-0028" reads done_page_ad_strategy.
        String result = null;
        switch (pageName) {
            case "CCC-HPIF-Native-0075":
                result = getValue("home_feed_ad_strategy", "");
                break;
            case "CCC-NewMain-Native-0076":
                result = getValue("home_top_ad_strategy", "");
                break;
            case "CCC-DonePage-Native-0028":
                result = getValue("done_page_ad_strategy", "");
                break;
            case "CCC-Album-information-flow-Native-0063":
                result = getValue("gallery_flow_ad_strategy", "");
                break;
            case "CCC-Photo-information-flow-Native-0062":
                result = getValue("photo_flow_ad_strategy", "");
                break;
            case "CCC-Album-detail-information-flow-Native-0064":
                result = getValue("gallery_detail_flow_ad_strategy", "");
                break;
            case "CCC-PhotoDetails-S-0011":
                result = getValue("photo_detail_flow_ad_strategy", "");
                break;
            case "CCC-Photos-Timeline-0005":
                result = getValue("acecam_photo_timeline_ad_strategy", "");
                break;
            case "CCC-ScreenShotEdit-Top-Native-0037":
                result = getValue("acecam_screen_shot_ad_strategy", "");
                break;
            case "CCC-MallDownLoad-S-0015":
                result = getValue("mall_download_ad_strategy", "");
                break;
            case "CCC-Main-S-0001":
                result = getValue("acecam_main_ad_strategy", "");
                break;
        }
        return result;
    }

    public String getAdPid(String pageName) {
        // Mirrors getAdStrategy case for case; for example, "CCC-Main-S-0001" reads
        // acecam_main_ad_pid. Null input throws, and unlisted input returns null.
        String result = null;
        switch (pageName) {
            case "CCC-HPIF-Native-0075":
                result = getValue("home_feed_ad_pid", "");
                break;
            case "CCC-NewMain-Native-0076":
                result = getValue("home_top_ad_pid", "");
                break;
            case "CCC-DonePage-Native-0028":
                result = getValue("done_page_ad_pid", "");
                break;
            case "CCC-Album-information-flow-Native-0063":
                result = getValue("gallery_flow_ad_pid", "");
                break;
            case "CCC-Photo-information-flow-Native-0062":
                result = getValue("photo_flow_ad_pid", "");
                break;
            case "CCC-Album-detail-information-flow-Native-0064":
                result = getValue("gallery_detail_flow_ad_pid", "");
                break;
            case "CCC-PhotoDetails-S-0011":
                result = getValue("photo_detail_flow_ad_pid", "");
                break;
            case "CCC-Photos-Timeline-0005":
                result = getValue("acecam_photo_timeline_ad_pid", "");
                break;
            case "CCC-ScreenShotEdit-Top-Native-0037":
                result = getValue("acecam_screen_shot_ad_pid", "");
                break;
            case "CCC-MallDownLoad-S-0015":
                result = getValue("mall_download_ad_pid", "");
                break;
            case "CCC-Main-S-0001":
                result = getValue("acecam_main_ad_pid", "");
                break;
        }
        return result;
    }
}
