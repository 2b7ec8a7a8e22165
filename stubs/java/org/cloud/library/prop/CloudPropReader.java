/*
 * Stand-in for the remote-config SDK's .prop reader: reads a key of a named .prop file through
 * CloudConfig.FileLoader (files-dir copy, then assets, then the default).
 */
package org.cloud.library.prop;

import com.fennomex.camera.lite.CameraApp;

import org.cloud.library.CloudConfig;

public class CloudPropReader {

    public static String getString(String file, String key, String def) {
        return CloudConfig.FileLoader.getString(CameraApp.getGlobalContext(), file, key, def);
    }

    public static int getInt(String file, String key, int def) {
        return CloudConfig.FileLoader.getInt(CameraApp.getGlobalContext(), file, key, def);
    }
}
