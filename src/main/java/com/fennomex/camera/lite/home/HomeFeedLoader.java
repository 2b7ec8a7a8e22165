/*
 * Static preloaders for store data on the home screen. Each public method asks for the category
 * list of one editor type, takes the first category's id and then loads that category's items.
 * Results go to shared callbacks that do nothing, except in the face swap chain, which downloads
 * the first sticker of the first group. Empty lists and errors end each chain without any further
 * call.
 */
package com.fennomex.camera.lite.home;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.CameraApp;

import brimeren.DownloadCallback;
import brimeren.ResponseCode;
import brimeren.ResultCallback;
import brimeren.SolidCategoryInfo;
import brimeren.StoreDataLoader;
import brimeren.StickerDownloader;
import brimeren.StickerGroup;
import brimeren.StickerInfo;

import java.util.List;

public final class HomeFeedLoader {
    private static final String EMPTY_TEXT = "";
    /**
     * Listener with empty methods; the outcome of the face swap download is not observed.
     */
    private static DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onProgress(int state) {
        }

        @Override
        public void onSuccess(String filePath) {
        }

        @Override
        public void onError(DownloadInfo downloadInfo) {
        }

        @Override
        public void onStart() {
        }
    };
    /**
     * Discards both the results and the errors; the loads are made only for what the loader does
     * with them internally.
     */
    private static ResultCallback silentCallback = new ResultCallback() {
        @Override
        public void onResult(Object data, boolean fresh) {
        }

        @Override
        public void onError(ResponseCode error) {
        }
    };
    /**
     * Downloads only the first sticker of the first group; a null or empty group list or sticker
     * list stops the chain.
     */
    private static ResultCallback<List<StickerGroup>> faceSwapCallback = new ResultCallback<List<StickerGroup>>() {
        @Override
        public void onResult(List<StickerGroup> groups, boolean fresh) {
            if (groups != null && !groups.isEmpty()) {
                StickerGroup group = groups.get(0);
                if (group.getStickers() != null && !group.getStickers().isEmpty()) {
                    StickerInfo t = (StickerInfo) group.getStickers().get(0);
                    // The download is tagged with the source "faceswap_btn".
                    StickerDownloader.INSTANCE.downloadWithCredit(CameraApp.getGlobalContext(), t, "faceswap_btn", downloadListener, false);
                }
            }
        }

        @Override
        public void onError(ResponseCode code) {
        }
    };

    public static void loadFirstGroup() {
        requestItems(4, new ResultCallback<List<SolidCategoryInfo>>() {
            @Override
            public void onResult(List<SolidCategoryInfo> data, boolean fresh) {
                if (data == null || data.isEmpty()) {
                    return;
                }

                // Only the first category is used; any others are ignored.
                int classifyId = data.get(0).getClassifyId();
                // Loads the resource list for editor type 4 within that category.
                StoreDataLoader.INSTANCE.loadResourceList(CameraApp.getGlobalContext(), 4, 0, 7, classifyId, silentCallback);
            }

            @Override
            public void onError(ResponseCode code) {
            }
        });
    }

    public static void loadSecondGroup() {

        requestItems(5, new ResultCallback<List<SolidCategoryInfo>>() {
            @Override
            public void onResult(List<SolidCategoryInfo> data, boolean fresh) {
                if (data == null || data.isEmpty()) {
                    return;
                }

                int classifyId = data.get(0).getClassifyId();
                // Loads the stickers of the first category for editor type 5.
                StoreDataLoader.INSTANCE.loadStickers(CameraApp.getGlobalContext(), classifyId, 0, 80, 5, silentCallback);
            }

            @Override
            public void onError(ResponseCode code) {
            }
        });
    }

    public static void loadFaceSwapItems() {

        requestItems(6, new ResultCallback<List<SolidCategoryInfo>>() {
            @Override
            public void onResult(List<SolidCategoryInfo> data, boolean fresh) {
                if (data == null || data.isEmpty()) {
                    return;
                }

                int classifyId = data.get(0).getClassifyId();
                // Editor type 6 results go to faceSwapCallback, which starts the download.
                StoreDataLoader.INSTANCE.loadResourceList(CameraApp.getGlobalContext(), 6, 0, 7, classifyId, faceSwapCallback);

            }

            @Override
            public void onError(ResponseCode code) {
            }
        });
    }

    /**
     * The argument is the editor type (4 stickers, 5 status, 6 face swap) whose categories load.
     */
    private static void requestItems(int classifyId, final ResultCallback<List<SolidCategoryInfo>> callback) {
        // The parameter named classifyId is passed on as the editor type, not as a category id.
        StoreDataLoader.INSTANCE.loadCategoryList(CameraApp.getGlobalContext(), classifyId, callback);
    }
}
