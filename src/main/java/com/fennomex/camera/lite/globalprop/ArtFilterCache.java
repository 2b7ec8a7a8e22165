/*
 * Lazily parses the art_filter_prop.p2 asset into a shared ArtFilterProfile and exposes its
 * request host and an enable flag. Either getter loads the file on first use; reloadIfChanged
 * reparses only if a table is already cached.
 */
package com.fennomex.camera.lite.globalprop;

import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;

import brimeren.AssetLoader;

import java.nio.ByteBuffer;

public class ArtFilterCache {

    private static ArtFilterProfile cachedProp;

    public static void reloadIfChanged(String fileName) {
        synchronized (ArtFilterProfile.class) {
            if (!TextUtils.isEmpty(fileName) && fileName.contains("art_filter_prop.p2")) {
                if (cachedProp != null) {
                    ByteBuffer latest = AssetLoader.load(CameraApp.getGlobalContext(), "art_filter_prop.p2");
                    cachedProp = ArtFilterProfile.getRootAsArtFilterProfile(latest);
                }
            }
        }
    }

    public static String getRequestHost() {
        if (cachedProp == null) {
            ByteBuffer data = AssetLoader.load(CameraApp.getGlobalContext(), "art_filter_prop.p2");
            cachedProp = ArtFilterProfile.getRootAsArtFilterProfile(data);
        }
        return cachedProp.requestHost();
    }

    /**
     * True only for a stored value of exactly 1; a missing field reads as 0, and any other number,
     * such as 2, also gives false.
     */
    public static boolean isEnabled() {
        if (cachedProp == null) {
            ByteBuffer data = AssetLoader.load(CameraApp.getGlobalContext(), "art_filter_prop.p2");
            cachedProp = ArtFilterProfile.getRootAsArtFilterProfile(data);
        }
        return cachedProp.enable() == 1;
    }
}
