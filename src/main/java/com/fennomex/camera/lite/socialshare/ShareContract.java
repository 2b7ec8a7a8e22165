package com.fennomex.camera.lite.socialshare;

import java.util.ArrayList;

import brimeren.ShareAppInfo;

/**
 * A page that shows its own row of share apps (the view) and the helper that does the sharing
 * for it (the callback).
 */
public interface ShareContract {

    interface ShareView {
        /** The apps that take the page's picture. */
        void onShareListReady(ArrayList<ShareAppInfo> shareAppInfos);

        void setShareCallback(ShareCallback shareCallback);
    }

    interface ShareCallback {
        /**
         * Readies a share: imageMode sends the pictures (else only the text). A view given here
         * gets the app list and this callback.
         */
        void prepare(boolean imageMode, ShareView view);

        void setImagePaths(ArrayList<String> imagePaths);

        /** Shares to one app; imageOnly leaves the text out. */
        void shareTo(ShareAppInfo appInfo, String text, boolean imageOnly);

        /** Shares through the system chooser. */
        void shareMore(boolean imageOnly);
    }
}
