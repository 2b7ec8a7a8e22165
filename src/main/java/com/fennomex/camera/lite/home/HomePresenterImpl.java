/*
 * Decides what the home header shows and loads it. loadBanner picks between a mission thumbnail, a
 * null banner when the puzzle feature is on, and a list of function icons from the feed. Missions
 * come either from a cache that is still within its time window or from a network fetch, and
 * requestId keeps a second fetch from starting while one is pending. The function list is loaded
 * through the repository with isLoading as the guard, cut down to the preload limit and passed to
 * the view, and the fallback icons are shown on any failure. cancelRequest cancels only a pending
 * mission fetch.
 */
package com.fennomex.camera.lite.home;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.puzzle.PuzzleFeatureToggle;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.bean.Mission;

import brimeren.FeedSource;
import brimeren.HomeStoreConfig;
import brimeren.LoadCallbacks;
import brimeren.MissionManager;
import brimeren.RequestDispatcher;
import brimeren.ResponseCode;
import brimeren.StickerMaterial;
import brimeren.SimpleMaterialParser;
import brimeren.RequestUseCase;

import java.util.ArrayList;
import java.util.List;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    private HomeContract.HomeView view;
    private RequestDispatcher repository;
    private FeedSource feedSource;
    private boolean isLoading;
    /**
     * -1 means no mission fetch is pending; it holds a positive id while one runs and is reset in
     * both fetch callbacks.
     */
    private long requestId = -1;
    private Context context;

    private interface ThumbnailCallback {
        void onThumbnail(String url);

        void onNoThumbnail();
    }

    public HomePresenterImpl(@NonNull Context context, @NonNull HomeContract.HomeView homeView) {
        this.view = homeView;
        this.context = context;
        this.repository = RequestDispatcher.getInstance();

        this.feedSource = new FeedSource(context);
    }

    @Override
    public void loadBanner() {
        // When square is enabled, a missing thumbnail falls through to the same
        // puzzle-or-functions decision as the path without square.
        if (SquareManager.isSquareEnabled()) {
            loadBannerWithCallback(new ThumbnailCallback() {
                @Override
                public void onThumbnail(String url) {
                    view.showBanner(url);
                }

                @Override
                public void onNoThumbnail() {
                    if (PuzzleFeatureToggle.INSTANCE.isFeatureEnabled()) {
                        view.showBanner(null);
                        return;
                    }
                    loadFunctions();
                }
            });
            return;
        }
        if (PuzzleFeatureToggle.INSTANCE.isFeatureEnabled()) {
            view.showBanner(null);
            return;
        }
        loadFunctions();
    }

    private void loadBannerWithCallback(ThumbnailCallback callback) {
        long lastRequestTime = SquareManager.getCacheTime();
        long now = System.currentTimeMillis();

        long insuranceValue = SquareManager.getServerTime();
        // The cache is used when a fetch is pending or the cache time is not in the future, and
        // the time since it is at most insuranceValue; for example, a cache 1000 ms old with a
        // window of 5000 ms is read, while one 6000 ms old triggers a fetch.
        if ((requestId > 0 || lastRequestTime <= now) && (now - lastRequestTime) <= insuranceValue) {
            List<Mission> localCacheMissionList = MissionManager.getInstance().loadCachedMissions();
            if (localCacheMissionList != null && !localCacheMissionList.isEmpty()) {
                callback.onThumbnail(localCacheMissionList.get(0).thumbnailUrl);
            } else {
                callback.onNoThumbnail();
            }
        } else {
            fetchBanner(callback);
        }

    }

    private void fetchBanner(final ThumbnailCallback callback) {
        // While a fetch is pending this returns without calling the callback, so this call shows
        // nothing.
        if (requestId > 0) {
            return;
        }

        requestId = MissionManager.getInstance().fetchMissions(false, new LoadCallbacks.Callback2<List<Mission>>() {
            @Override
            public void onSuccess(@NonNull List<Mission> result) {
                requestId = -1;
                if (!result.isEmpty()) {
                    callback.onThumbnail(result.get(0).thumbnailUrl);
                } else {
                    callback.onNoThumbnail();
                }
                // The cache time moves forward only on success and after the view has been told.
                SquareManager.setCacheTime(System.currentTimeMillis());
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                requestId = -1;
                callback.onNoThumbnail();
            }
        });
    }

    /**
     * isLoading is cleared in every callback, so a failed load still lets a later call retry.
     */
    private void loadFunctions() {
        if (isLoading) {
            return;
        }

        int startInterval = HomeStoreConfig.getFeedInterval();
        int loadSize = HomeStoreConfig.getThumbnailSize();
        FeedSource.FeedQuery feedQuery =
                new FeedSource.FeedQuery(800000, startInterval, loadSize, 1, -1);

        feedQuery.setUseCache(true);
        SimpleMaterialParser parser = new SimpleMaterialParser(context);
        isLoading = true;
        repository.execute(feedSource, feedQuery, parser, new RequestUseCase.UseCaseCallback<FeedSource.FeedResult>() {
            @Override
            public void onSuccess(FeedSource.FeedResult result) {
                // Delegates to onNext so that both paths share the same handling.
                onNext(result);
            }

            @Override
            public void onNext(FeedSource.FeedResult result) {
                isLoading = false;
                try {
                    // The cast is unchecked; a null result or data of the wrong type throws here
                    // and ends in the fallback.
                    ArrayList<StickerMaterial> data = (ArrayList) result.getData();
                    deliverFunctions(result.getTag(), data);
                } catch (Exception exception) {
                    view.showFallback();
                }
            }

            @Override
            public void onError(ResponseCode code) {
                isLoading = false;
                view.showFallback();
            }
        });
    }

    private void deliverFunctions(String tag, ArrayList<StickerMaterial> result) {
        if (result == null || result.isEmpty()) {
            view.showFallback();
            return;
        }

        // A nonzero remote config value reserves a placeholder slot in the function row.
        boolean placeholder = false;
        int ka = org.cloud.library.CloudConfig.getInt("kKnEH0", 0);
        if (ka != 0) {
            placeholder = true;
        }

        int maxPreloadSize = HomeStoreConfig.getMaxPreloadSize();

        // The placeholder takes one slot: with a limit of 5, four items are shown plus the
        // placeholder; a limit below 2 shows the fallback.
        if (placeholder) {
            if (maxPreloadSize < 2) {
                view.showFallback();
                return;
            } else {
                maxPreloadSize--;
            }
        }

        List<StickerMaterial> showList = new ArrayList<>(result);
        // Keeps the first maxPreloadSize items by removing from the end; the copy leaves the
        // caller's list unchanged.
        while (showList.size() > maxPreloadSize) {
            showList.remove(showList.size() - 1);
        }
        view.showFunctions(showList, tag, placeholder);
    }

    @Override
    public void cancelRequest() {
        // Cancels only the mission fetch; requestId keeps its value here.
        if (requestId > 0) {
            LoadCallbacks.cancel(new long[]{requestId});
        }
    }
}
