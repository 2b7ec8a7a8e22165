package brimeren;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Feature switches of the cutout editor and the tags its statistics carry, as remote config
 * delivers them. Here they are read from the bundled "app_config.prop"; refresh() reads it again.
 * A key the file lacks takes the default of its getter: every feature on, isUnlocked off, the
 * tags empty.
 */
public class AppConfig {
    private static final String CONFIG_FILE = "app_config.prop";

    private static AppConfig instance;

    private final Context context;
    private final Properties values = new Properties();

    private AppConfig(Context context) {
        this.context = context;
        load();
    }

    /**
     * Keeps the application context of the first caller.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the switches again. A file that can't be read leaves the defaults in force.
     */
    public synchronized void refresh() {
        load();
    }

    private void load() {
        Properties loaded = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            loaded.load(in);
        } catch (IOException e) {
            // no bundled values: every getter answers its default
        }
        values.clear();
        values.putAll(loaded);
    }

    private synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    private synchronized String getString(String key) {
        return values.getProperty(key, "");
    }

    public boolean isFilterEnabled() {
        return getBoolean("filter_enabled", true);
    }

    public boolean isBrightnessEnabled() {
        return getBoolean("brightness_enabled", true);
    }

    public boolean isContrastEnabled() {
        return getBoolean("contrast_enabled", true);
    }

    public boolean isCropEnabled() {
        return getBoolean("crop_enabled", true);
    }

    public boolean isTextEnabled() {
        return getBoolean("text_enabled", true);
    }

    public boolean isStatusEnabled() {
        return getBoolean("status_enabled", true);
    }

    public boolean isEraserEnabled() {
        return getBoolean("eraser_enabled", true);
    }

    public boolean isOpacityEnabled() {
        return getBoolean("opacity_enabled", true);
    }

    public boolean isBackgroundTabEnabled() {
        return getBoolean("background_tab_enabled", true);
    }

    public boolean isEditTabEnabled() {
        return getBoolean("edit_tab_enabled", true);
    }

    public boolean isSmartCropTabEnabled() {
        return getBoolean("smart_crop_tab_enabled", true);
    }

    public boolean isTextTabEnabled() {
        return getBoolean("text_tab_enabled", true);
    }

    public boolean isStickerTabEnabled() {
        return getBoolean("sticker_tab_enabled", true);
    }

    public boolean isBackgroundEditEnabled() {
        return getBoolean("background_edit_enabled", true);
    }

    public boolean isStickerEditEnabled() {
        return getBoolean("sticker_edit_enabled", true);
    }

    /**
     * Opens the per-sticker tool pages (menu ids from 10000). Locked unless the config says
     * otherwise; the bundled file opens them.
     */
    public boolean isUnlocked() {
        return getBoolean("unlocked", false);
    }

    public String getChannel() {
        return AppContext.getChannel();
    }

    /**
     * The user group the statistics of the cutout pages are tagged with.
     */
    public String getUserTag() {
        return getString("user_tag");
    }

    /**
     * The experiment value the cutout function events carry.
     */
    public String getStatsValue() {
        return getString("stats_value");
    }

    /**
     * The resource the done page's share statistics and puzzle entry name.
     */
    public String getHitResource() {
        return getString("hit_resource");
    }
}
