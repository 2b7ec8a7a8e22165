package com.fennomex.camera.lite.store;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.permission.activity.PermissionActivity;
import com.fennomex.camera.lite.store.view.LargeProgressButton;

import brimeren.DownloadLimitException;
import brimeren.FeatureGateHolder;
import brimeren.StickerMaterial;
import brimeren.StoreDownloader;

/**
 * The detail screen's download stopped by the download gate: asks for the storage permission and
 * downloads again when the permission screen returns (request code 9000) with it granted.
 */
public final class StoreResHelper {
    public static final StoreResHelper INSTANCE = new StoreResHelper();

    private StickerMaterial pendingMaterial;
    private LargeProgressButton pendingButton;
    private String pendingSource;
    private String pendingTwoClassName;

    private StoreResHelper() {
    }

    public void handleDownloadError(StickerMaterial material, LargeProgressButton button, String fromSource,
                                    String twoClassName) {
        Context context = button != null ? button.getContext() : null;
        if (!(context instanceof Activity)) {
            return;
        }
        pendingMaterial = material;
        pendingButton = button;
        pendingSource = fromSource;
        pendingTwoClassName = twoClassName;
        PermissionActivity.start((Activity) context, 0, "download_page", false);
    }

    public void handleActivityResult(Activity activity) {
        StickerMaterial material = pendingMaterial;
        pendingMaterial = null;
        if (material == null || FeatureGateHolder.INSTANCE.getGate().isLimitReached(activity, "download_page")) {
            return;
        }
        try {
            StoreDownloader.instance.downloadWithButton(activity, material, pendingSource, pendingTwoClassName,
                    pendingButton);
        } catch (DownloadLimitException e) {
            // The gate closed again in between; the user can tap once more.
        }
    }
}
