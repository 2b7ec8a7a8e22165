/*
 * Stores the camera app's settings, one-time guide and tooltip flags, and save preferences in one
 * private SharedPreferences file, reached through a single shared instance. getInstance binds the
 * file on its first call, and every read or write then runs under one lock object, with writes
 * committed through apply. Several setters read the old value first and report the change through
 * AnalyticsLogger, turning stored integers into labels with the private name helpers. CameraHelper
 * reads the picture quality from here to choose a preview size.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import brimeren.AnalyticsLogger;
import brimeren.AppContext;
import brimeren.CropType;

public class CameraSettings {
    /*———————————————————Camera Settings —————————————————————————*/
    // 闪光灯打开、关闭等状态信息
    private final static String FLASH_MODE = "FlashMode";
    // hdr settings 状态
    private final static String HDR_MODE = "HDRMode";
    // 上一次闪光灯状态信息
    private final static String LAST_FLASH_MODE = "LastFlashMode";
    // 拍照裁剪比例
    private final static String CROP_PREFERENCES = "CropSetting";
    // 是否为前置摄像头
    private final static String FRONT_CAMERA = "FrontCamera";
    /**
     * Each string here is a key in the preferences file; changing one leaves values saved under
     * the old key unread, so the getter falls back to its default.
     */
    private final static String TUT_FILTER = "TutFilter";
    // horizontalhand or verticalhand
    private final static String VERTICAL_HAND = "verticalHand";
    private final static String EDIT_TOOL_TIP = "EditToolTip";
    private final static String RECENT_TOOL_TIP = "RecentToolTip";
    private final static String SAVE_TOOL_TIP = "SaveToolTip";
    private final static String WATER_MARK_ENABLE = "WaterMarkEnable";
    /*———————————————————Preferences —————————————————————————*/
    // 照片存储保存质量 standard high low
    private final static String CAMERA_PICTURE_QUALITY = "CameraPictureQuality";
    private final static String SAVE_SD_CARD = "SaveInSDCard";
    private final static String SCREENSHOTS_ENABLED = "ScreenshotsEnabled";
    private final static String BASE_URI = "BaseUri";
    /*———————————————————Camera Guide —————————————————————————*/
    private final static String CAMERA_GUIDE_SHOW = "CameraGuideShow";
    private final static String ART_FILTER_ADJUST_TOOLTIP = "ArtFilterAdjustTooltip";
    private final static String EDIT_FILTER_GUIDE_STATUS = "EditFilterGuideStatus";
    private final static String WATERMARK_TIP = "watermarkTip";
    private final static String SHUTTER_SOUND_ENABLE = "ShutterSoundEnable";
    private final static String CAMERA_CAPTURE_DELAY_SOUND = "CameraCaptureDelaySound";
    private final static String CAMERA_TOUCH_TO_CAPTURE = "CameraTouchToCapture";
    private final static String AUTO_MIRROR = "AutoMirror";
    private final static String VIGNETTE_STATE = "VignetteState";
    private final static String BEAUTY_FRONT_CAMERA = "BeautyFrontCamera";
    private final static String BEAUTY_BACK_CAMERA = "BeautyBackCamera";
    // 当前拍照模式
    private final static String CURRENT_MODE = "CurrentMode";
    // 顶部菜单当前展开的项
    private final static String MENU_STATE = "MenuState";
    private final static String HOME_ACTIVITY_FIRST_SHOW_TIME = "HomeActivityFirstShowTime";
    private final static String CAMERA_SDCARD_GUIDE = "CameraSdcardGuide";
    private final static String NEW_FLASH_EYE = "new_flash_eye";
    // 自动保存
    private final static String AUTO_SAVE = "auto_save";
    private final static String IS_HIGH_RESOLUTION = "is_high_resolution";
    private final static String FIRST_CLICK_SETTING = "first_click_setting";
    private final static String FIRST_CLICK_MODE = "first_click_mode";
    private final static String FIRST_CLICK_HIGH_RESOLUTION = "first_click_high_RESOLUTION";
    private final static String FIRST_ENTER_COMPLETE_PAGE = "first_enter_complete_page";
    private final static String UGR_PRIVACY_AGREE_STATE = "UgcPrivacyAgreeState";
    private final static String S_P_S_N_E_S_FLAG = "sp_s_n_e_s";
    /**
     * Names the preferences file, which is opened in private mode.
     */
    private final static String PREFERENCES = "cameraPref";
    /**
     * Created eagerly but without preferences; getInstance binds them.
     */
    private static final CameraSettings instance = new CameraSettings();
    /**
     * Guards every preferences access in the accessors, and is a different object from the
     * instance monitor that getInstance locks.
     */
    private final Object lock = new Object();
    /**
     * Bound once by getInstance; the constructor is private and the instance is only handed out
     * there, so the accessors always see this set.
     */
    private SharedPreferences preferences;

    private CameraSettings() {
    }

    public static CameraSettings getInstance() {
        // Checks again under the instance monitor so that threads arriving together open the file
        // once; it needs AppContext to supply a context by then.
        if (instance.preferences == null) {
            synchronized (instance) {
                if (instance.preferences == null) {
                    instance.preferences = AppContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                }
            }
        }

        return instance;
    }


    /*———————————————————Camera Settings —————————————————————————*/

    public int getFlashMode() {
        synchronized (lock) {
            // Defaults to 0, which flashModeName reports as auto.
            return preferences.getInt(FLASH_MODE, 0);
        }
    }

    public void setFlashMode(int value) {
        // Read before the write so the event carries the previous mode; an event is sent even when
        // the mode does not change, e.g. setting 2 over 2 logs on and on.
        int oldValue = getFlashMode();

        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(FLASH_MODE, value).apply();
        }

        AnalyticsLogger.logTwoPartEvent("flash_mode", flashModeName(oldValue), flashModeName(value));
    }

    public void setHdrMode(int value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(HDR_MODE, value).apply();
        }
    }

    public int getHdrMode() {
        synchronized (lock) {
            return preferences.getInt(HDR_MODE, 0);
        }
    }

    public int getLastFlashMode() {
        synchronized (lock) {
            // Defaults to 1, which flashModeName names off, when no earlier mode was saved.
            return preferences.getInt(LAST_FLASH_MODE, 1);
        }
    }

    public void setLastFlashMode(int value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(LAST_FLASH_MODE, value).apply();
        }
    }

    public CropType getCropSetting() {
        synchronized (lock) {
            // An unset key reaches CropType.fromString as an empty string.
            return CropType.fromString(preferences.getString(CROP_PREFERENCES, ""));
        }
    }

    private String cropSettingName(CropType crop) {
        if (crop == null) {
            return null;
        }
        switch (crop) {
            // The 4:3 and 16:9 types are reported height first, as 3_4 and 9_16; any other type
            // gives null.
            case CROP_TYPE_1_1:
                return "camera_mode_1_1";
            case CROP_TYPE_4_3:
                return "camera_mode_3_4";
            case CROP_TYPE_16_9:
                return "camera_mode_9_16";
        }

        return null;
    }

    public void setCropSetting(CropType value) {
        CropType oldValue = getCropSetting();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            // A null value is stored as the empty string, the same form an unset key reads back
            // as.
            editor.putString(CROP_PREFERENCES, value == null ? "" : value.toString()).apply();
        }

        // Only a change between two non-null types is logged; a change from or to null, or setting
        // the same type again, sends nothing. Going from CROP_TYPE_4_3 to CROP_TYPE_1_1 logs
        // camera_mode_3_4 then camera_mode_1_1.
        if (oldValue != null && value != null && oldValue != value) {
            AnalyticsLogger.logTwoPartEvent("camera_mode", cropSettingName(oldValue), cropSettingName(value));
        }
    }

    public boolean isFrontCamera() {
        synchronized (lock) {
            return preferences.getBoolean(FRONT_CAMERA, false);
        }
    }

    public void setFrontCamera(boolean value) {
        int oldValue;
        int newValue;
        synchronized (lock) {
            // isFrontCamera takes lock again; Java monitors are reentrant, so the nested lock does
            // not block.
            oldValue = isFrontCamera() ? 1 : 0;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(FRONT_CAMERA, value).apply();
        }
        // logged as a switch away from the previous facing
        newValue = value ? 1 : 0;
        // The new value comes from the value argument. Setting the facing that is already stored
        // sends no event.
        if (oldValue != newValue) {
            AnalyticsLogger.logCountEvent("camera_facing", oldValue, newValue);
        }
    }

    public boolean isTutFilter() {
        synchronized (lock) {
            // Defaults to true until false is stored.
            return preferences.getBoolean(TUT_FILTER, true);
        }
    }

    public void setTutFilter(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(TUT_FILTER, value).apply();
        }
    }

    public boolean isVerticalHand() {
        synchronized (lock) {
            // Defaults to true while the key is unset.
            return preferences.getBoolean(VERTICAL_HAND, true);
        }
    }

    public void markRecentToolTipShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(RECENT_TOOL_TIP, true).apply();
        }
    }

    public boolean isEditToolTip() {
        synchronized (lock) {
            // Stays false until markEditToolTipShown stores true.
            return preferences.getBoolean(EDIT_TOOL_TIP, false);
        }
    }

    public void markEditToolTipShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(EDIT_TOOL_TIP, true).apply();
        }
    }

    public void markSaveToolTipShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(SAVE_TOOL_TIP, true).apply();
        }
    }

    public boolean isWaterMarkEnable() {
        synchronized (lock) {
            return preferences.getBoolean(WATER_MARK_ENABLE, true);
        }
    }

    public void setWaterMarkEnable(boolean value) {
        // Like setFlashMode, reads the old value before taking the lock, but logs only when the
        // value actually changes.
        boolean oldValue = isWaterMarkEnable();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(WATER_MARK_ENABLE, value).apply();
        }

        if (oldValue != value) {
            AnalyticsLogger.logFlagEvent("auto_add_watermark", oldValue, value);
        }

    }

    /*———————————————————Preferences —————————————————————————*/

    public int getPictureQuality() {
        // -1 means no quality has been chosen yet. CameraHelper.sortAndPickPreviewSize then picks
        // as for standard (1).
        synchronized (lock) {
            return preferences.getInt(CAMERA_PICTURE_QUALITY, -1);
        }
    }

    public void setPictureQuality(int quality) {
        // The first choice, made while the stored value is still -1, is not logged; after that
        // only a real change is, e.g. 1 to 0 logs standard then high.
        int oldQuality = getPictureQuality();
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(CAMERA_PICTURE_QUALITY, quality).apply();
        }

        if (oldQuality != -1 && oldQuality != quality) {
            AnalyticsLogger.logTwoPartEvent("photo_quality", pictureQualityName(oldQuality), pictureQualityName(quality));
        }
    }

    public boolean isSaveInSdCard() {
        synchronized (lock) {
            // Defaults to true when the key is unset.
            return preferences.getBoolean(SAVE_SD_CARD, true);
        }
    }

    public void setSaveInSdCard(boolean save) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(SAVE_SD_CARD, save).apply();
        }
    }

    public boolean isScreenshotsEnabled() {
        synchronized (lock) {
            // Defaults to true when the key is unset.
            return preferences.getBoolean(SCREENSHOTS_ENABLED, true);
        }
    }

    public void setScreenshotsEnabled(boolean enabled) {
        synchronized (lock) {
            preferences.edit().putBoolean(SCREENSHOTS_ENABLED, enabled).apply();
        }
    }

    public void setBaseUri(String uri) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(BASE_URI, uri).apply();
        }
    }

    public String getBaseUri() {
        synchronized (lock) {
            // Reads as the empty string when unset; passing null to setBaseUri removes the key
            // under SharedPreferences rules, so this then returns the empty default too.
            return preferences.getString(BASE_URI, "");
        }
    }

    /*———————————————————Camera Guide —————————————————————————*/

    public boolean isCameraGuideShow() {
        synchronized (lock) {
            return preferences.getBoolean(CAMERA_GUIDE_SHOW, false);
        }
    }

    public boolean isArtFilterAdjustTooltip() {
        synchronized (lock) {
            // The polarity differs from the other guide flags: true means the tooltip has not been
            // shown yet, and markArtFilterAdjustTooltipShown stores false.
            return preferences.getBoolean(ART_FILTER_ADJUST_TOOLTIP, true);
        }
    }

    public void markArtFilterAdjustTooltipShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(ART_FILTER_ADJUST_TOOLTIP, false).apply();
        }
    }

    public boolean isWatermarkTip() {
        synchronized (lock) {
            // Stays false until markWatermarkTipShown stores true.
            return preferences.getBoolean(WATERMARK_TIP, false);
        }
    }

    public void markWatermarkTipShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(WATERMARK_TIP, true).apply();
        }
    }

    public boolean isEditFilterGuideStatus() {
        synchronized (lock) {
            // Stays false until markEditFilterGuideShown stores true.
            return preferences.getBoolean(EDIT_FILTER_GUIDE_STATUS, false);
        }
    }

    public void markEditFilterGuideShown() {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(EDIT_FILTER_GUIDE_STATUS, true).apply();
        }
    }

    public boolean isShutterSoundEnable() {
        // A set DeviceUtils.shutterSoundForced overrides the stored choice and answers false
        // without reading the file.
        if (DeviceUtils.shutterSoundForced) {
            return false;
        }
        synchronized (lock) {
            return preferences.getBoolean(SHUTTER_SOUND_ENABLE, true);
        }
    }

    public void setShutterSoundEnable(boolean enable) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(SHUTTER_SOUND_ENABLE, enable).apply();
        }
    }

    public int getCaptureDelaySound() {
        synchronized (lock) {
            // Defaults to 0; recordTimerUse reports whatever value is stored here.
            return preferences.getInt(CAMERA_CAPTURE_DELAY_SOUND, 0);
        }
    }

    public void setCaptureDelaySound(int value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(CAMERA_CAPTURE_DELAY_SOUND, value).apply();
        }
    }

    /**
     * Reports one shutter press with the timer it used, 0 included.
     */
    public void recordTimerUse() {
        AnalyticsLogger.logCountEvent("capture_timer", getCaptureDelaySound(), 1);
    }

    public boolean isTouchToCapture() {
        synchronized (lock) {
            return preferences.getBoolean(CAMERA_TOUCH_TO_CAPTURE, false);
        }
    }

    public void setTouchToCapture(boolean enable) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(CAMERA_TOUCH_TO_CAPTURE, enable).apply();
        }
    }

    public boolean isAutoMirror() {
        synchronized (lock) {
            // Defaults to true when the key is unset.
            return preferences.getBoolean(AUTO_MIRROR, true);
        }
    }

    public void setAutoMirror(boolean autoMirror) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(AUTO_MIRROR, autoMirror).apply();
        }
    }

    public boolean isVignetteState() {
        synchronized (lock) {
            return preferences.getBoolean(VIGNETTE_STATE, false);
        }
    }

    public void setVignetteState(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(VIGNETTE_STATE, value).apply();
        }
    }

    public boolean isBeautyFrontCamera() {
        synchronized (lock) {
            // Front defaults to true and back to false, so before either is written only the front
            // flag reads on.
            return preferences.getBoolean(BEAUTY_FRONT_CAMERA, true);
        }
    }

    public void setBeautyFrontCamera(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(BEAUTY_FRONT_CAMERA, value).apply();
        }
    }

    public boolean isBeautyBackCamera() {
        synchronized (lock) {
            return preferences.getBoolean(BEAUTY_BACK_CAMERA, false);
        }
    }

    public void setBeautyBackCamera(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(BEAUTY_BACK_CAMERA, value).apply();
        }
    }

    public int getCurrentMode() {
        synchronized (lock) {
            return preferences.getInt(CURRENT_MODE, 0);
        }
    }

    /**
     * The index of the top-menu item whose options were open, 0 when none was chosen.
     */
    public int getMenuState() {
        synchronized (lock) {
            return preferences.getInt(MENU_STATE, 0);
        }
    }

    public void setMenuState(int state) {
        synchronized (lock) {
            preferences.edit().putInt(MENU_STATE, state).apply();
        }
    }

    public boolean isCameraSdcardGuide() {
        synchronized (lock) {
            // Reads true until setCameraSdcardGuide(false) is stored.
            return preferences.getBoolean(CAMERA_SDCARD_GUIDE, true);
        }
    }

    public void setCameraSdcardGuide(boolean show) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(CAMERA_SDCARD_GUIDE, show).apply();
        }
    }

    public long getHomeActivityFirstShowTime() {
        synchronized (lock) {
            // 0 means no time has been stored yet.
            return preferences.getLong(HOME_ACTIVITY_FIRST_SHOW_TIME, 0);
        }
    }

    public void setHomeActivityFirstShowTime(long time) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(HOME_ACTIVITY_FIRST_SHOW_TIME, time).apply();
        }
    }

    public boolean isNewFlashEye() {
        synchronized (lock) {
            // Reads true until setNewFlashEye(false) is stored.
            return preferences.getBoolean(NEW_FLASH_EYE, true);
        }
    }

    public void setNewFlashEye(boolean show) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NEW_FLASH_EYE, show).apply();
        }
    }

    public boolean getFlag(String flag) {
        synchronized (lock) {
            // Gives generic boolean access by any key; an unset key reads false, so a caller that
            // needs a true default must read the key directly.
            return preferences.getBoolean(flag, false);
        }
    }

    public boolean hasKey(String key) {
        synchronized (lock) {
            // Tells a stored false apart from a key that was never written, which getFlag cannot
            // do.
            return preferences.contains(key);
        }
    }

    public void setFlag(String flag, boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            // Shares the lock and the file with the named accessors, so a key equal to one of the
            // constants above overwrites that setting.
            editor.putBoolean(flag, value).apply();
        }
    }

    public boolean isAutoSave() {
        // Reads false when unset, through getFlag.
        return getFlag(AUTO_SAVE);
    }

    public void setAutoSave(boolean value) {
        setFlag(AUTO_SAVE, value);
    }

    public boolean isHighResolution() {
        return getFlag(IS_HIGH_RESOLUTION);
    }

    public void setHighResolution(boolean value) {
        setFlag(IS_HIGH_RESOLUTION, value);
    }

    public boolean isFirstClickSetting() {
        synchronized (lock) {
            // Reads the key directly with a default of true; going through getFlag would give
            // false for an unset key.
            return preferences.getBoolean(FIRST_CLICK_SETTING, true);
        }
    }

    public void setFirstClickSetting(boolean value) {
        // Writes through setFlag, so the read and the write use the same key and file.
        setFlag(FIRST_CLICK_SETTING, value);
    }

    public boolean isFirstClickMode() {
        synchronized (lock) {
            // Reads the key directly for the same true default as isFirstClickSetting.
            return preferences.getBoolean(FIRST_CLICK_MODE, true);
        }
    }

    public void setFirstClickMode(boolean value) {
        setFlag(FIRST_CLICK_MODE, value);
    }

    public boolean isFirstClickHighResolution() {
        synchronized (lock) {
            // Reads the key directly for the same true default as isFirstClickSetting.
            return preferences.getBoolean(FIRST_CLICK_HIGH_RESOLUTION, true);
        }
    }

    public void setFirstClickHighResolution(boolean value) {
        setFlag(FIRST_CLICK_HIGH_RESOLUTION, value);
    }

    public boolean isFirstEnterCompletePage() {
        synchronized (lock) {
            return false;
        }
    }

    public void setFirstEnterCompletePage(boolean value) {
        setFlag(FIRST_ENTER_COMPLETE_PAGE, value);
    }

    public boolean isUgcPrivacyAgreeState() {
        synchronized (lock) {
            // Stays false until setUgcPrivacyAgreeState(true) is stored.
            return preferences.getBoolean(UGR_PRIVACY_AGREE_STATE, false);
        }
    }

    public boolean isSpsnesEnabled() {
        synchronized (lock) {
            // Defaults to true while the key is unset.
            return preferences.getBoolean(S_P_S_N_E_S_FLAG, true);
        }
    }

    public void setUgcPrivacyAgreeState(boolean value) {
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(UGR_PRIVACY_AGREE_STATE, value).apply();
        }
    }

    /*-----------------------private section ---------------------------*/
    private String flashModeName(int mode) {
        // Maps stored flash modes to event labels; any other value yields null, which setFlashMode
        // passes to the logger as it is.
        switch (mode) {
            case 0:
                return "auto";
            case 1:
                return "off";
            case 2:
                return "on";
            case 3:
                return "torch";
        }

        return null;
    }

    private String pictureQualityName(int quality) {
        // 0, 1 and 2 are the values sortAndPickPreviewSize switches on: high picks the largest
        // preview size, standard the one a quarter down the list, low the middle one. -1 or any
        // other value yields null.
        switch (quality) {
            case 0:
                return "high";
            case 1:
                return "standard";
            case 2:
                return "low";
        }

        return null;
    }

}
