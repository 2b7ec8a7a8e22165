/*
 * Stand-in for the remote-config SDK's .prop reader (one version's name for it): reads a key of
 * a named .prop file through CloudConfig.FileLoader (files-dir copy, then assets, then default).
 */
package org.cloud.library;

import com.fennomex.camera.lite.CameraApp;

public class CloudProp {

    public static String getString(String file, String key, String def) {
        return CloudConfig.FileLoader.getString(CameraApp.getGlobalContext(), file, key, def);
    }
}
