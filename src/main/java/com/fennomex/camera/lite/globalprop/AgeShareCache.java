/*
 * Lazily parses the age_share_model.p2 asset into a shared AgeShareProp and picks one of its two
 * upload hosts. First use loads the file, and reloadIfChanged reparses it only when a table is
 * already cached.
 */
package com.fennomex.camera.lite.globalprop;

import android.text.TextUtils;

import com.fennomex.camera.lite.CameraApp;

import brimeren.AssetLoader;
import brimeren.PropFileStore;

import java.nio.ByteBuffer;

public class AgeShareCache {

    private static AgeShareProp cachedProp;

    public static void reloadIfChanged(String fileName) {
        synchronized (AgeShareProp.class) {
            if (!TextUtils.isEmpty(fileName) && fileName.contains("age_share_model.p2")) {
                if (cachedProp != null) {
                    ByteBuffer latest = AssetLoader.load(CameraApp.getGlobalContext(), "age_share_model.p2");
                    cachedProp = AgeShareProp.getRootAsAgeShareProp(latest);
                }
            }
        }
    }

    public static String getUploadHost() {
        if (cachedProp == null) {
            ByteBuffer data = AssetLoader.load(CameraApp.getGlobalContext(), "age_share_model.p2");
            cachedProp = AgeShareProp.getRootAsAgeShareProp(data);
        }
        // The bucket is read on every call, not cached; only a result of exactly 1 gives
        // uploadHost1, and any other value gives uploadHost2.
        int bucket = PropFileStore.bucket(2, 1);
        if (bucket == 1) {
            return cachedProp.uploadHost1();
        } else {
            return cachedProp.uploadHost2();
        }
    }
}
