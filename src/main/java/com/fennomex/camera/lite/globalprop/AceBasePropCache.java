/*
 * Lazily parses the ace_base_prop.p2 asset into one shared AceBaseProp and serves three of its
 * URLs. The first getter call loads and parses the file; reloadIfChanged replaces the cached table
 * only when one already exists, so a change seen before first use is simply picked up by the next
 * lazy load.
 */
package com.fennomex.camera.lite.globalprop;

import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;

import brimeren.AssetLoader;

import java.nio.ByteBuffer;

/**
 * Manages the cached instance of AceBaseProp for reuse.
 */
public class AceBasePropCache {

    /**
     * Null until the first getter runs; a reload replaces it only while it is non-null.
     */
    private static AceBaseProp cachedProp;

    public static void reloadIfChanged(String fileName) {
        synchronized (AceBaseProp.class) {
            // The match is by substring, so any name containing the asset name, such as a path
            // ending in it, triggers the reload.
            if (!TextUtils.isEmpty(fileName) && fileName.contains("ace_base_prop.p2")) {
                if (cachedProp != null) {
                    // Reload from the latest file data
                    ByteBuffer latestData = AssetLoader.load(CameraApp.getGlobalContext(), "ace_base_prop.p2");
                    cachedProp = AceBaseProp.getRootAsAceBaseProp(latestData);
                }
            }
        }
    }

    public static String getOfficialUrl() {
        if (cachedProp == null) {
            ByteBuffer data = AssetLoader.load(CameraApp.getGlobalContext(), "ace_base_prop.p2");
            cachedProp = AceBaseProp.getRootAsAceBaseProp(data);
        }
        return cachedProp.officialUrl();
    }

    public static String getCrashUrlHost1() {
        if (cachedProp == null) {
            ByteBuffer data = AssetLoader.load(CameraApp.getGlobalContext(), "ace_base_prop.p2");
            cachedProp = AceBaseProp.getRootAsAceBaseProp(data);
        }
        return cachedProp.crashUrlHost1();
    }

    public static String getCrashUrlHost2() {
        if (cachedProp == null) {
            ByteBuffer data = AssetLoader.load(CameraApp.getGlobalContext(), "ace_base_prop.p2");
            cachedProp = AceBaseProp.getRootAsAceBaseProp(data);
        }
        return cachedProp.crashUrlHost2();
    }
}
