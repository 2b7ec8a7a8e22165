/*
 * Stand-in for the remote-config SDK: plain keys and the config-file lookup. Nothing is
 * downloaded. A named file is looked up first in <filesDir>/cloud/<name> (where the real SDK
 * keeps what it downloaded, and where tests and the start command put host overrides), then in
 * the app's assets, else the caller's default applies. A .prop file (java.util.Properties
 * format) is read key by key: a key in the files-dir copy wins, a key only in the bundled copy
 * comes from there. Other files (.json, .p2) are opened whole. Plain keys live in
 * cloud_config.prop.
 */
package org.cloud.library;

import android.content.Context;

import com.fennomex.camera.lite.CameraApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CloudConfig {

    /** The file that plain keys are read from. */
    public static final String KEY_FILE = "cloud_config.prop";

    public static final Companion Companion = new Companion();

    public static int getInt(String key, int def) {
        return FileLoader.getInt(CameraApp.getGlobalContext(), KEY_FILE, key, def);
    }

    public static int getValue(String key, int def) {
        return getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return FileLoader.getLong(CameraApp.getGlobalContext(), KEY_FILE, key, def);
    }

    public static double getDouble(String key, double def) {
        return FileLoader.getDouble(CameraApp.getGlobalContext(), KEY_FILE, key, def);
    }

    public static String getString(String key, String def) {
        return FileLoader.getString(CameraApp.getGlobalContext(), KEY_FILE, key, def);
    }

    /** The same plain-key reader, in the shape Kotlin callers reach it. */
    public static final class Companion {
        public int getInt(String key, int def) {
            return CloudConfig.getInt(key, def);
        }
    }

    /** The one lookup every config reader goes through. */
    public static final class FileLoader {

        /** Folder under the files dir that holds downloaded (or test-supplied) config files. */
        public static final String DIR = "cloud";

        /** The files-dir copy if there is one, else the bundled asset; IOException if neither. */
        public static InputStream openStream(Context context, String name) throws IOException {
            File file = new File(new File(context.getFilesDir(), DIR), name);
            if (file.isFile()) {
                return new FileInputStream(file);
            }
            return context.getAssets().open(name);
        }

        /** The bundled copy's keys overlaid with the files-dir copy's; empty if neither exists. */
        public static Properties loadProperties(Context context, String name) {
            Properties props = loadBundledProperties(context, name);
            File file = new File(new File(context.getFilesDir(), DIR), name);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                } catch (IOException ignored) {
                }
            }
            return props;
        }

        /** Only the copy bundled in the app's assets. */
        public static Properties loadBundledProperties(Context context, String name) {
            Properties props = new Properties();
            try (InputStream in = context.getAssets().open(name)) {
                props.load(in);
            } catch (IOException ignored) {
            }
            return props;
        }

        public static String getString(Context context, String file, String key, String def) {
            String value = loadProperties(context, file).getProperty(key);
            return value != null ? value.trim() : def;
        }

        public static int getInt(Context context, String file, String key, int def) {
            try {
                return Integer.parseInt(getString(context, file, key, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public static long getLong(Context context, String file, String key, long def) {
            try {
                return Long.parseLong(getString(context, file, key, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public static double getDouble(Context context, String file, String key, double def) {
            try {
                return Double.parseDouble(getString(context, file, key, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
