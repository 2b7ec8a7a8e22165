/*
 * Stand-in for the remote-config SDK's short reader: CloudReader.getInt/getString(key, def) read a
 * plain key (see CloudConfig), CloudReader.PropFile.getInt/getString(file, key, def) a key of a
 * named .prop file, all through CloudConfig.FileLoader (files-dir copy, then assets, then the
 * default).
 */
package org.cloud.library;

import com.fennomex.camera.lite.CameraApp;

public class CloudReader {

    public static int getInt(String key, int def) {
        return CloudConfig.getInt(key, def);
    }

    public static String getString(String key, String def) {
        return CloudConfig.getString(key, def);
    }

    /** Keys of a named .prop file. */
    public static class PropFile {
        public static int getInt(String file, String key, int def) {
            return CloudConfig.FileLoader.getInt(CameraApp.getGlobalContext(), file, key, def);
        }

        public static String getString(String file, String key, String def) {
            return CloudConfig.FileLoader.getString(CameraApp.getGlobalContext(), file, key, def);
        }
    }
}
