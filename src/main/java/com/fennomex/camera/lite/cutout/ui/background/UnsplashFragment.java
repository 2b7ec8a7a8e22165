/*
 * Shows Unsplash background categories and their assets in an EditStoreView, downloads assets on
 * request from that view, and reports picks to the pager. Loading starts in onCreateView with a
 * category request. Its results feed setCategories, which is handed an AssetListener. The
 * AssetListener routes store events back into loadPage, downloadAsset and selectAsset.
 * selectedAssetId links a click to the download that follows it, so the asset is selected as soon
 * as its file arrives. Several callbacks check isActive first so they don't touch the view while
 * the activity is going away.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.gallery.view.BaseGalleryFragment;
import com.fennomex.camera.lite.store.view.EditStoreView;

import brimeren.StickerGroup;
import brimeren.AssetRequest;
import brimeren.CategoryRequest;
import brimeren.CollectionParser;
import brimeren.DownloadCallback;
import brimeren.UnsplashDownloadReporter;
import brimeren.RequestDispatcher;
import brimeren.ResponseCode;
import brimeren.SolidCategoryInfo;
import brimeren.StatsReporter;
import brimeren.StickerDownloader;
import brimeren.StickerInfo;
import brimeren.StoreActionListener;
import brimeren.UnsplashParser;
import brimeren.RequestUseCase;

import java.util.List;

public class UnsplashFragment extends BaseGalleryFragment implements BackgroundView {
    @BindView(R.id.edit_store_view)
    EditStoreView mEditStoreView;

    /**
     * Set by the pager. When it is null, a pick still highlights locally but is not passed on.
     */
    private SelectListener listener;

    /**
     * Page name passed to the store view, to the downloader and to the click event log.
     */
    private String pageName = "cutout_edit_page";
    /**
     * Number of assets asked for in each page request.
     */
    private static final Integer PAGE_SIZE = 80;
    /**
     * Read by setCategories on each category load. For type 0, resetPageCount sets it back to 9.
     */
    private int pageLimit = 9;

    /**
     * Sticker id of the last clicked asset. A download's onSuccess compares against it, and it is
     * cleared once matched.
     */
    private String selectedAssetId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_online, container, false);
        ButterKnife.bind(this, root);
        // Reload runs the same category request again.
        mEditStoreView.setReloadOnclickListener(this::onReloadClick);
        loadData();
        return root;
    }

    private void onReloadClick(View view) {
        loadData();
    }

    private void loadData() {
        RequestDispatcher.getInstance().execute(new CategoryRequest(context),
                new CategoryRequest.Params(true),
                new CollectionParser(), new RequestUseCase.UseCaseCallback<CategoryRequest.Response>() {
                    @Override
                    public void onSuccess(CategoryRequest.Response response) {
                        if (!isActive(context))
                            return;
                        List<SolidCategoryInfo> categories = response.getItems();
                        // A null or empty list is handled as an error, so the store view shows its
                        // error state instead of an empty page.
                        if (categories == null || categories.isEmpty()) {
                            onError(ResponseCode.CODE_DATA_NULL);
                            return;
                        }
                        // When hasMore is false this is the last batch, so the categories are
                        // marked complete.
                        boolean isComplete = !response.hasMore();
                        showItems(categories, isComplete);
                    }

                    @Override
                    public void onNext(CategoryRequest.Response response) {
                        if (!isActive(context))
                            return;
                        List<SolidCategoryInfo> categories = response.getItems();
                        if (categories == null || categories.isEmpty()) {
                            onError(ResponseCode.CODE_DATA_NULL);
                            return;
                        }
                        // Intermediate batches are never marked complete. Only onSuccess passes
                        // the final flag.
                        showItems(categories, false);
                    }

                    @Override
                    public void onError(ResponseCode responseCode) {
                        if (!isActive(context))
                            return;
                        mEditStoreView.showErrorState(responseCode);
                    }
                });
    }

    private void showItems(List<SolidCategoryInfo> categories, Boolean mIsComplete) {
        // A new AssetListener is made on each call. pageLimit is read at this moment, so a later
        // resetPageCount affects only the next load.
        mEditStoreView.setCategories(categories, mIsComplete, new AssetListener(), pageName, pageLimit, getChildFragmentManager());
    }

    @Override
    public void setState(int position, String name) {
        // The view is null before onCreateView binds it and after unbind. At those times, calls
        // from the pager do nothing.
        if (mEditStoreView != null) {
            mEditStoreView.notifyResourceChanged(position, name);
        }
    }

    @Override
    public void refresh() {
        if (mEditStoreView != null) {
            mEditStoreView.refreshPages();
        }
    }

    @Override
    public void resetPageCount(int type) {
        // Other types leave pageLimit unchanged.
        if (type == 0)
            pageLimit = 9;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Routes store view events to this fragment. onCountChanged loads a page, onItemRemoved starts
     * a download, onItemChanged selects, and onNameChanged records the clicked id.
     */
    class AssetListener implements StoreActionListener {

        @Override
        public void onCountChanged(int topicCategory, int pageNo) {
            loadPage(topicCategory, pageNo);
        }

        @Override
        public void onItemRemoved(int position, String name, StickerInfo tppic) {
            downloadAsset(position, name, tppic);
        }

        @Override
        public void onItemChanged(int position, String name, StickerInfo tppic) {
            selectAsset(position, name, tppic);
        }

        @Override
        public void onNameChanged(String name, String categoryName) {
            // Recorded so that the matching download completion selects this asset.
            selectedAssetId = name;
            StatsReporter.logEvent("store_asset_click", pageName, "background", categoryName, name + "", "unsplash");
        }

    }

    private void loadPage(int categoryId, final int pageNo) {
        // pageNo is zero-based, but the request counts pages from 1. The last flag is true only
        // for the first page. Example: pageNo 0 asks for page 1 with the flag true; pageNo 2 asks
        // for page 3 with the flag false. Each request asks for up to 80 items.
        RequestDispatcher.getInstance().execute(new AssetRequest(context),
                new AssetRequest.Params(categoryId, pageNo + 1, PAGE_SIZE, pageNo == 0),
                new UnsplashParser(context), new RequestUseCase.UseCaseCallback<AssetRequest.Response>() {
                    @Override
                    public void onSuccess(AssetRequest.Response response) {
                        List<StickerGroup> assets = response.getItems();
                        if (assets == null || assets.isEmpty()) {
                            onError(ResponseCode.CODE_DATA_NULL);
                            return;
                        }
                        // Same completion rule as for categories: when there is no more data, the
                        // category is marked complete.
                        boolean isCompleted = !response.hasMore();
                        mEditStoreView.setStickerTopics(categoryId, assets, isCompleted);
                    }

                    @Override
                    public void onNext(AssetRequest.Response response) {
                        List<StickerGroup> assets = response.getItems();
                        if (assets == null || assets.isEmpty()) {
                            onError(ResponseCode.CODE_DATA_NULL);
                            return;
                        }
                        mEditStoreView.setStickerTopics(categoryId, assets, false);
                    }

                    @Override
                    public void onError(ResponseCode responseCode) {
                        // Errors, including empty results, are passed on with the category id.
                        mEditStoreView.handleError(responseCode, categoryId);
                    }
                });
    }

    private void downloadAsset(final int position, final String topicId, final StickerInfo toppic) {
        StickerDownloader.INSTANCE.download(context, toppic, pageName, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {
                if (!isActive(context))
                    return;
                // Progress is keyed by list position and sticker id.
                mEditStoreView.updateStickerProgress(position, toppic.getStickerId(), progress);
            }

            @Override
            public void onSuccess(String filePath) {
                if (!isActive(context))
                    return;
                // The clicked asset finished downloading: select it right away
                if (toppic.getStickerId().equals(selectedAssetId)) {
                    // Cleared first so that a later completion for the same sticker does not
                    // select it again.
                    selectedAssetId = "";
                    // The asset is marked local and given its file path before the listener
                    // receives it.
                    toppic.setLocal(true);
                    toppic.setFilePath(filePath);
                    selectAsset(position, topicId, toppic);
                }
                // Runs for every successful download, whether or not it was selected.
                mEditStoreView.onStickerDownloaded(position, toppic.getStickerId(), filePath);
                // Reports the download with the asset's tag. No parser is given and every callback
                // is empty, so the result is ignored.
                RequestDispatcher.getInstance().execute(new UnsplashDownloadReporter(),
                        new UnsplashDownloadReporter.RequestParams(String.valueOf(toppic.getTag())),
                        null, new RequestUseCase.UseCaseCallback<UnsplashDownloadReporter.ResponseBody2>() {
                            @Override
                            public void onSuccess(UnsplashDownloadReporter.ResponseBody2 response) {

                            }

                            @Override
                            public void onError(ResponseCode responseCode) {
                            }

                            @Override
                            public void onNext(UnsplashDownloadReporter.ResponseBody2 response) {

                            }
                        });
            }

            @Override
            public void onError(DownloadInfo task) {
                if (!isActive(context))
                    return;
                // The failed DownloadInfo is handed to the view along with the position and
                // sticker id.
                mEditStoreView.onStickerDownloadError(position, toppic.getStickerId(), task);
            }
        });
    }

    private void selectAsset(int position, String topicId, StickerInfo toppic) {
        // Notifies the pager first with operate true, which resets any other page's selection.
        // Then it highlights the asset here by its sticker id.
        if (listener != null) {
            listener.onSelect(true, toppic, this);
        }
        setState(position, toppic.getStickerId());
    }

    private boolean isActive(Context context) {
        // Returns false when there is no context or no activity, or when the activity is destroyed
        // or finishing.
        if (context == null) {
            return false;
        }
        Activity activity = getActivity();
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }
}
