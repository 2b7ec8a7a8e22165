package brimeren;

import com.fennomex.camera.lite.CameraApp;

import org.cloud.library.CloudConfig;

import java.util.Properties;

/**
 * The plain config values the app ships: its bundled cloud_config.prop, without any downloaded
 * copy. A key that is absent or not a number reads as -1.
 */
final class LocalConfig {

    private LocalConfig() {
    }

    static int getInt(String key) {
        try {
            return Integer.parseInt(bundled().getProperty(key, "-1").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double getDouble(String key) {
        try {
            return Double.parseDouble(bundled().getProperty(key, "-1").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Properties bundled() {
        return CloudConfig.FileLoader.loadBundledProperties(CameraApp.getGlobalContext(), CloudConfig.KEY_FILE);
    }
}
