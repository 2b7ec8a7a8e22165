package com.fennomex.camera.lite.store;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.permission.activity.PermissionActivity;

import brimeren.DownloadLimitException;
import brimeren.FeatureGateHolder;
import brimeren.StickerMaterial;
import brimeren.StoreDownloader;
import brimeren.StoreItemAdapter;

/**
 * A store list download stopped by the download gate: asks for the storage permission, and when
 * the permission screen returns (request code 9000) starts the download again if it was granted.
 */
public final class DownloadLimitHandler {
    private static StickerMaterial pendingMaterial;
    private static StoreItemAdapter pendingAdapter;
    private static String pendingPage;
    private static String pendingSource;

    private DownloadLimitHandler() {
    }

    public static void onLimitReached(StickerMaterial material, StoreItemAdapter adapter, String pageName,
                                      String sourceTag) {
        Context context = adapter.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        pendingMaterial = material;
        pendingAdapter = adapter;
        pendingPage = pageName;
        pendingSource = sourceTag;
        PermissionActivity.start((Activity) context, 0, "download_page", false);
    }

    /** The permission screen returned: downloads the waiting material once the gate is open. */
    public static void handle(Activity activity) {
        StickerMaterial material = pendingMaterial;
        pendingMaterial = null;
        if (material == null || FeatureGateHolder.INSTANCE.getGate().isLimitReached(activity, "download_page")) {
            return;
        }
        try {
            StoreDownloader.instance.download(activity, material, pendingPage, pendingSource, pendingAdapter);
        } catch (DownloadLimitException e) {
            // The gate closed again in between; the user can tap once more.
        }
    }
}
