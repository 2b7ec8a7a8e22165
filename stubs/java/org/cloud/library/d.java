/*
 * Stand-in for the remote-config SDK's short reader: d.a(key, def) reads a plain key (see
 * CloudConfig), d.a.a(file, key, def) a key of a named .prop file, both through
 * CloudConfig.FileLoader (files-dir copy, then assets, then the default).
 */
package org.cloud.library;

import com.fennomex.camera.lite.CameraApp;

public class d {

    public static int a(String key, int def) {
        return CloudConfig.getInt(key, def);
    }

    public static String a(String key, String def) {
        return CloudConfig.getString(key, def);
    }

    /** Keys of a named .prop file. */
    public static class a {
        public static int a(String file, String key, int def) {
            return CloudConfig.FileLoader.getInt(CameraApp.getGlobalContext(), file, key, def);
        }

        public static String a(String file, String key, String def) {
            return CloudConfig.FileLoader.getString(CameraApp.getGlobalContext(), file, key, def);
        }
    }
}
