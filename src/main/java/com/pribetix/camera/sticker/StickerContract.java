/*
 * Declares the view and presenter pair for the sticker screen. The view side receives loading
 * state, download progress and results, sticker and category lists, previews, errors and save
 * results. The presenter side receives user actions such as loading, applying, downloading and
 * saving stickers. Each side can also query the other: the view exposes its loading flag, page
 * index, source and whether more pages exist, and the presenter exposes the chosen sticker id,
 * background path, category and position.
 */
package com.pribetix.camera.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.okdownload.DownloadInfo;

import brimeren.BasePresenter;
import brimeren.BaseView;
import brimeren.NetworkResult;
import brimeren.SolidCategoryInfo;
import brimeren.StickerGroup;
import brimeren.StickerInfo;

import java.util.List;

public interface StickerContract {

    interface StickerView2 extends BaseView<BasePresenter> {

        /** Builds the screen's views; the presenter calls it when it starts. */
        void initViews();

        void showLoading();

        void showDownloadProgress(int position, String categoryName, int progress);

        void showDownloadInfo(int position, String categoryName, DownloadInfo downloadInfo);

        void showDownloadResult(int position, String categoryName, String localUrl);

        void showStickerList(int position, List<StickerGroup> stickerGroups, boolean forceSelected);

        void showPreview(Bitmap bitmap);

        void showStickerPreview(StickerInfo info, Bitmap bitmap);

        /**
         * errCode is a boxed Integer, so a null value can be passed alongside the NetworkResult.
         */
        void showRequestError(NetworkResult result, Integer errCode);

        void showMessage(String message);

        void showSaveResult(String imagePath, String stickerId);

        boolean isLoading();

        int getPageIndex();

        String getFromSource();

        void showCategories(List<SolidCategoryInfo> categoryList, boolean forceSelected);

        boolean hasMore();

        void showStickerPage(int id, List<StickerInfo> data, boolean forceSelected);
    }

    interface StickerPresenter extends BasePresenter {

        void loadStickers();

        void applySticker(Activity activity, int id, String bgPath, StickerInfo info);

        void saveImage(Bitmap bitmap);

        /**
         * Takes the Bundle a host passes to its onCreate, which Android supplies as null on a
         * fresh start.
         */
        void restoreState(Bundle savedInstanceState);

        void onCategorySelected(String stickerCate);

        void downloadSticker(String cate, StickerInfo item);

        /**
         * Pairs a category or tab id with a page number so the presenter can load the matching
         * page of stickers.
         */
        void onPageChanged(int id, int page);

        String getStickerId();

        String getBackgroundPath();

        String getCategoryName();

        /**
         * The boxed return type lets callers receive null, so they must check it before unboxing.
         */
        Integer getCurrentPosition();
    }
}
