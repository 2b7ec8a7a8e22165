/*
 * Singleton reader of per-ad-id native ad switches and tuning numbers, built on ConfigReader with
 * NATIVEADPublicID and the prefix ACE_CAMERA_NATIVEAD_. Each getter forms a key from the numeric
 * id plus a suffix and reads it with getInt or getDouble and a default. Most getters replace
 * out-of-range values with that default, and time values are scaled by 1000 to milliseconds.
 */
package brimeren;

import com.fennomex.camera.lite.ad.props.NATIVEADPublicID;

/**
 * NativeAd开关配置
 */
public class NativeAdSwitchConfig extends ConfigReader {

    private static volatile NativeAdSwitchConfig instance = null;

    private NativeAdSwitchConfig() {
        super(NATIVEADPublicID.class, "ACE_CAMERA_NATIVEAD_");
    }

    public static NativeAdSwitchConfig getInstance() {
        // 采用双重校验锁保证只有一个NativeAdSwitchConfig实例
        if (instance == null) {
            synchronized (NativeAdSwitchConfig.class) {
                if (instance == null) {
                    instance = new NativeAdSwitchConfig();
                }
            }
        }
        return instance;
    }

    /**
     * @return 广告是否开启
     */
    public boolean isEnabled(int adId) {
        // The key is the id and suffix concatenated, so id 45 reads 45_ENABLE. Only a stored 1
        // counts as on, so 2 yields false here, unlike in isEnabledStrict.
        int result = getInt(adId + "_ENABLE", 1);
        return result == 1;
    }

    /**
     * @return 广告请求间隔（单位：毫秒）
     */
    public long getRequestInterval(int adId) {
        // The default of 30 * 60 = 1800 seconds is also used for negative values. Multiplying by
        // the long 1000L avoids int overflow, so 1800 returns 1,800,000 ms.
        int result = getInt(adId + "_REQUEST_INTERVAL", 30 * 60);
        if (result < 0) {
            result = 30 * 60;
        }
        return result * 1000L;
    }

    /**
     * 广告最大展示次数
     */
    public int getMaxShowNum(int adId) {
        // Negative counts fall back to 99, and there is no upper cap, unlike getMaxShowNumCapped.
        int num = getInt(adId + "_AD_MAX_SHOW_NUM", 99);
        if (num < 0) {
            num = 99;
        }
        return num;
    }

    public boolean isEnabledStrict(int adId) {
        int result = getInt(adId + "_ENABLE", 1);
        // Values outside 0..1 are treated as 1, so a stored 2 enables the ad here.
        if (result < 0 || result > 1) {
            result = 1;
        }
        return result == 1;
    }

    public int getMaxShowNumCapped(int adId) {
        int num = getInt(adId + "_AD_MAX_SHOW_NUM", 999);
        // The accepted range is 0 to 999; anything outside it, such as 1500, becomes 999.
        if (num > 999 || num < 0) {
            num = 999;
        }
        return num;
    }

    public long getRequestIntervalCapped(int adId) {
        long result = getInt(adId + "_REQUEST_INTERVAL", 0);
        // The default is 0, and values outside 0..999999 also become 0, so 600 gives 600,000 ms
        // and -5 gives 0.
        if (result < 0 || result > 999999) {
            result = 0;
        }
        return result * 1000L;
    }

    public boolean isCarouselEnabled(int adId) {
        int result = getInt(adId + "_CAROUSEL_ENABLE", 1);
        if (result < 0 || result > 1) {
            result = 1;
        }
        return result == 1;
    }

    public int getCarouselCount(int adId) {
        // Counts below 1 or above 999 reset to 1, so the result is at least 1.
        int count = getInt(adId + "_CAROUSEL_COUNT", 1);
        if (count > 999 || count < 1) {
            count = 1;
        }
        return count;
    }

    public double getCarouselInterval(int adId) {
        double interval = getDouble(adId + "_CAROUSEL_INTERVAL", 1.5);
        // The value is read as a double, kept when it lies in 0..10 and otherwise reset to 1.5,
        // then scaled, so 1.5 yields 1500.0.
        if (interval < 0 || interval > 10) {
            interval = 1.5;
        }
        return interval * 1000;
    }

    public int getGalleryStartLine(int adId) {
        int defaultLine = 4;
        // Id 45 has its own default of 3 instead of 4, and that per-id default also replaces
        // values outside 1..999.
        if (adId == 45) {
            defaultLine = 3;
        }
        int startGalleryLine = getInt(adId + "_GALLERY_START_LINE", defaultLine);
        if (startGalleryLine > 999 || startGalleryLine < 1) {
            startGalleryLine = defaultLine;
        }
        return startGalleryLine;
    }

    public int getGalleryIntervalLine(int adId) {
        int defaultLine = 8;
        // Id 45 defaults to 4 lines and other ids to 8, with out-of-range values falling back the
        // same way.
        if (adId == 45) {
            defaultLine = 4;
        }
        int gallerIntervalLine = getInt(adId + "_GALLERY_INTERVAL_LINE", defaultLine);
        if (gallerIntervalLine > 999 || gallerIntervalLine < 1) {
            gallerIntervalLine = defaultLine;
        }
        return gallerIntervalLine;
    }

    public int getFeedCountPerDozen(int adId) {
        int result = getInt(adId + "_FEED_COUNT_PER_DOZEN", 999);
        // Only values below 1 are replaced by 999; large values pass through unchanged.
        if (result < 1) {
            result = 999;
        }
        return result;
    }

    public int getBatchRequestSize(int adId) {
        int defaultSize = 0;
        // Per-id defaults are 5 for ids 42 and 45, 2 for 43, 1 for 44 and 0 for any other id.
        switch (adId) {
            case 42:
            case 45:
                defaultSize = 5;
                break;
            case 44:
                defaultSize = 1;
                break;
            case 43:
                defaultSize = 2;
                break;
        }

        int result = getInt(adId + "_BATCH_REQUEST_SIZE", defaultSize);
        // A stored value below 1 falls back to the id's default, so an unlisted id can still
        // return 0.
        if (result < 1) {
            result = defaultSize;
        }
        return result;
    }

    /**
     * Banner广告展示的位置
     */
    public int getBannerPosition(int adId) {
        int result = getInt(adId + "_BANNER_POSITION", 0);
        // Positions outside 0..999 reset to 0.
        if (result > 999 || result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * 功能页相册是否展示原生广告
     */
    public boolean isFunctionPageGalleryEnabled(int adId, boolean defaultValue) {
        // The caller's boolean default is passed to getInt as 1 or 0, and only an exact 1 reads as
        // true; the switch getters that follow use the same pattern.
        int result = getInt(adId + "_FUNCTION_PAGE_GALLERY_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }

    /**
     * 相册主页是否展示原生广告
     */
    public boolean isGalleryHomeEnabled(int adId, boolean defaultValue) {
        int result = getInt(adId + "_GALLERY_HOME_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }

    /**
     * 抠图引导是否开启
     */
    public boolean isCutoutGuideEnabled(int adId, boolean defaultValue) {
        int result = getInt(adId + "_CUTOUT_GUIDE_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }

    /**
     * 是否点击保存按钮覆盖原生广告
     */
    public boolean isSaveButtonOverEnabled(int adId, boolean defaultValue) {
        int result = getInt(adId + "_SAVE_BUTTON_OVER_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }

    /**
     * 是否点击分享按钮覆盖原生广告
     */
    public boolean isClickShareOverEnabled(int adId, boolean defaultValue) {
        int result = getInt(adId + "_CLICK_SHARE_OVER_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }

    /**
     * 是否点击更多功能按钮覆盖原生广告
     */
    public boolean isClickMoreOverEnabled(int adId, boolean defaultValue) {
        int result = getInt(adId + "_CLICK_MORE_OVER_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }

    /**
     * 退出页面是否覆盖原生广告
     */
    public boolean isOverPageExitEnabled(int adId, boolean defaultValue) {
        int result = getInt(adId + "_OVER_PAGE_EXIT_ENABLE", defaultValue ? 1 : 0);
        return result == 1;
    }
}
