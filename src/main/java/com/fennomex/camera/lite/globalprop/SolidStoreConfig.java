/*
 * Exposes a few string entries from the property file "camera_solid_store.prop" through a
 * PropFileStore subclass kept as a singleton. The getters read fixed keys with a null default, and
 * the URL getters join the store host to one of the path entries.
 */
package com.fennomex.camera.lite.globalprop;

import android.content.Context;

import brimeren.PropFileStore;

public class SolidStoreConfig extends PropFileStore {
    private Context context;

    private static volatile SolidStoreConfig instance = null;

    public static SolidStoreConfig getInstance(Context context) {
        // Application contexts are compared by reference, and a mismatch builds a new instance.
        // The check is repeated inside the lock so that two threads do not both build one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            synchronized (SolidStoreConfig.class) {
                if (instance == null || instance.context != context.getApplicationContext()) {
                    // The application context keeps the singleton from holding an Activity; a new
                    // application (a fresh process) gets its own instance.
                    instance = new SolidStoreConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SolidStoreConfig(Context context) {
        super(context, "camera_solid_store.prop");
        this.context = context;
    }

    /**
     * Each key is read with getString and the default null.
     */
    private final String storeHostKey = "cut.store.host";
    private final String classifyTreeKey = "path.ace.m.classify.tree.list";
    private final String thirdClassifyKey = "path.ace.m.third.classify.list";
    private final String materialListKey = "path.ace.m.material.list";
    private final String storeBannerKey = "path.ace.m.store.banner";
    private final String recommendBannerKey = "path.ace.recommend.banner.info";

    public String getStoreHost() {
        return getString(storeHostKey, null);
    }

    public String getClassifyTreeList() {
        return getString(classifyTreeKey, null);
    }

    public String getThirdClassifyList() {
        return getString(thirdClassifyKey, null);
    }

    public String getMaterialList() {
        return getString(materialListKey, null);
    }

    /**
     * The host and the path are concatenated as they are, with no separator added. For example,
     * host value "A/" and path "b" give "A/b".
     */
    public String getClassifyTreeUrl() {
        return getStoreHost() + getClassifyTreeList();
    }
    public String getThirdClassifyUrl() {
        return getStoreHost() + getThirdClassifyList();
    }

    public String getMaterialUrl() {
        return getStoreHost() + getMaterialList();
    }
}
