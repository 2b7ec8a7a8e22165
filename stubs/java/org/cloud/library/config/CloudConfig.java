/*
 * Stand-in for the remote-config SDK's file API (one version's shape): opens a named config file
 * and reads keys of a named .prop file, all through org.cloud.library.CloudConfig.FileLoader
 * (files-dir copy, then assets, then the default).
 */
package org.cloud.library.config;

import android.content.Context;

import com.fennomex.camera.lite.CameraApp;

import java.io.IOException;
import java.io.InputStream;

public class CloudConfig {

    public static InputStream openFile(Context context, String name) throws IOException {
        return org.cloud.library.CloudConfig.FileLoader.openStream(context, name);
    }

    public static String getString(String file, String key, String def) {
        return org.cloud.library.CloudConfig.FileLoader.getString(CameraApp.getGlobalContext(), file, key, def);
    }

    public static int getInt(String file, String key, int def) {
        return org.cloud.library.CloudConfig.FileLoader.getInt(CameraApp.getGlobalContext(), file, key, def);
    }
}
