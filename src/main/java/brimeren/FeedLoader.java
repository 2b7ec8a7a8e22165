/*
 * Builds the beans shown in the home feed by combining pages from FeedDataRepo with locally
 * prepared featured and promotion sections, and keeps the current list in feedList. buildFeedList
 * serves cached data synchronously, loadFeed replaces feedList on each successful load, and
 * loadMore appends later pages to it; both report through FeedLoadCallback. prepareList fills the
 * two section lists according to FeedConfig and the square switch. A NativeAdLoader created in the
 * constructor is refreshed after each load and released by destroy.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.feed.FeedController;
import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.feed.data.FeedDataRepo;

import java.util.ArrayList;
import java.util.List;

public class FeedLoader {
    private FeedController controller;
    private NativeAdLoader nativeAd;
    private FeedDataLoader filter;

    public FeedLoader(FeedController controller) {
        this.controller = controller;
        filter = new FeedDataLoader();
        // Runs after controller is assigned because initNativeAd reads the context and the ad
        // listener from it.
        initNativeAd();
    }

    private List<FeedBean> feedList = new ArrayList<>(32);

    /**
     * Fills the two empty lists passed in, and copyInto receives null in place of any list whose
     * section FeedConfig disables. With square disabled, entries that support UGC are removed,
     * walking backwards so removals don't shift unvisited indexes. An enabled but empty feature
     * list gets a tutorial promotion, and an empty promotion list gets the defaults, which the
     * later loop also filters for UGC.
     */
    private void prepareList(List<FeedItem> featureList, List<PromotionInfo> promotionList) {
        boolean featureEnabled = FeedConfig.isFeatureEnabled();
        boolean promotionEnabled = FeedConfig.isPromotionEnabled();

        filter.copyInto(featureEnabled ? featureList : null,
                promotionEnabled ? promotionList : null);

        boolean isSquareEnabled = FeedUtils.INSTANCE.isSquareEnabled();

        // remove square data before use
        for (int i = featureList.size() - 1; i >= 0; i--) {
            FeedItem item = featureList.get(i);
            if (!isSquareEnabled && item.getData() instanceof PromotionInfo) {
                final PromotionInfo promotion = (PromotionInfo) item.getData();

                if (promotion.isSupportUgc()) {
                    featureList.remove(i);
                }
            }
        }

        if (featureEnabled && featureList.isEmpty()) {
            // ensure it's not empty
            featureList.add(new FeedItem(PromotionInfo.Companion.createTutorialPromotion()));
        }

        if (promotionEnabled && promotionList.isEmpty()) {
            promotionList.addAll(PromotionInfo.Companion.createDefaultPromotions());
        }

        // remove square data before use
        for (int i = promotionList.size() - 1; i >= 0; i--) {
            PromotionInfo promotionInfo = promotionList.get(i);
            if (!isSquareEnabled && promotionInfo.isSupportUgc()) {
                promotionList.remove(i);
            }
        }
    }

    public List<FeedBean> buildFeedList() {
        List<FeedBean> dataList = FeedDataRepo.getInstance().loadCache();
        List<PromotionInfo> promotionList = new ArrayList<>(4);
        List<FeedItem> featureList = new ArrayList<>(4);

        prepareList(featureList, promotionList);

        // Section beans come first, features before promotions, so the capacity leaves two slots
        // beyond the cached data. Beans of type 2 are dropped when square is disabled.
        List<FeedBean> list = new ArrayList<>(dataList.size() + 2);
        if (featureList.size() > 0) {
            list.add(new FeedBean(512, featureList));
        }
        if (promotionList.size() > 0) {
            list.add(new FeedBean(256, promotionList));
        }

        boolean isSquareEnabled = FeedUtils.INSTANCE.isSquareEnabled();
        for (FeedBean bean : dataList) {
            if (isSquareEnabled) {
                // do nothing
            } else if (2 == bean.getType()) {
                // skip square data when disable
                continue;
            }

            list.add(bean);
        }
        return list;
    }

    /**
     * 加载信息流
     *
     * @param force    强制刷新
     * @param callback 加载回调
     */

    public void loadFeed(boolean force, FeedLoadCallback callback) {
        FeedDataRepo dataRepo = FeedDataRepo.getInstance();
        dataRepo.loadFeed(force, new LoadCallbacks.Callback2<List<FeedBean>>() {
            @Override
            public void onSuccess(@NonNull List<FeedBean> results) {
                final int currentPage = dataRepo.getCurrentPage();
                final int size = results.size();
                // True only when both the page size and the page number match the previous
                // success. The -1 starting values make the first load always false because a size
                // is never negative.
                final boolean dataChanged = size == lastSize && currentPage == lastVersion;

                // save last feed data
                lastSize = size;
                lastVersion = currentPage;

                // insert Featured content
                List<PromotionInfo> promotionList = new ArrayList<>(4);
                List<FeedItem> featureList = new ArrayList<>(4);
                prepareList(featureList, promotionList);

                if (promotionList.size() > 0) {
                    // Each section is inserted at index 0, promotions first and features
                    // afterwards, so features end up at the top followed by promotions, the same
                    // order as buildFeedList.
                    results.add(0, new FeedBean(256, promotionList));
                }
                if (featureList.size() > 0) {
                    results.add(0, new FeedBean(512, featureList));
                }

                // refresh ads
                try {
                    // The ad count follows the number of featured items, and any Throwable from
                    // the ad code is swallowed so the callback below still runs.
                    if (nativeAd != null) {
                        nativeAd.setAdCount(featureList.size());
                        nativeAd.loadAd();
                    }
                } catch (Throwable e) {/* ignore */}

                synchronized (this) {
                    feedList = results;
                }

                callback.onLoaded(feedList, null, dataChanged);
            }

            @Override
            public void onError(int code, @Nullable String message) {
                FeedErrorBean errorBean = buildErrorState(code, message);
                List<FeedBean> list;
                // With nothing loaded yet, a fresh list gets the local sections plus an error bean
                // of type 1024 at the end. Otherwise the existing list is reused, and its last
                // bean receives the new error only if it already has type 1024. isEnd is always
                // false on error.
                if (feedList.size() == 0) {
                    list = new ArrayList<>(4);
                    List<PromotionInfo> promotionList = new ArrayList<>(4);
                    List<FeedItem> featureList = new ArrayList<>(4);
                    prepareList(featureList, promotionList);
                    if (featureList.size() > 0) {
                        list.add(new FeedBean(512, featureList));
                    }
                    if (promotionList.size() > 0) {
                        list.add(new FeedBean(256, promotionList));
                    }
                    list.add(new FeedBean(1024, errorBean));
                } else {
                    list = feedList;
                    int size = list.size();
                    if (size > 0) {
                        FeedBean bean = list.get(size - 1);
                        if (1024 == bean.getType()) {
                            bean.setData(errorBean);
                        }
                    }
                }

                callback.onLoaded(list, errorBean, false);
            }
        });
    }

    /**
     * 上拉加载.
     *
     * @param callback 加载回调
     */
    public void loadMore(final FeedLoadCallback callback) {
        FeedDataRepo dataRepo = FeedDataRepo.getInstance();
        dataRepo.loadMore(new LoadCallbacks.Callback2<List<FeedBean>>() {

            @Override
            public void onSuccess(@NonNull List<FeedBean> results) {
                // The shared list grows by the new page, but the callback receives only that page.
                feedList.addAll(results);
                // An empty page reports the end whatever the repository flag says.
                boolean isEnd = FeedDataRepo.getInstance().isUpEnd()
                        || results.isEmpty(); // ensure state
                callback.onLoaded(results, null, isEnd);
            }

            @Override
            public void onError(int code, @Nullable String message) {
                callback.onLoaded(null, buildErrorState(code, message), false);
            }
        });
    }

    public void pauseAd() {
        // try to show cached ads
        if (nativeAd != null && nativeAd.canLoad()) {
            nativeAd.showCachedAds();
        }
    }

    public void destroy() {
        FeedDataRepo.getInstance().cancelRequest();

        if (nativeAd != null) {
            nativeAd.release();
        }
    }

    @NonNull
    private FeedErrorBean buildErrorState(int code, @Nullable String message) {
        boolean enableRetry = true;
        Context context = AppContext.getContext();
        String uri;
        switch (code) {
            case -999:
            case -998:
            case -995:
            case -993:
            case -991:
                uri = FeedUtils.INSTANCE.getResourceUri(R.drawable.ic_store_data_fail).toString();
                message = context.getString(R.string.store_load_failed);
                break;
            case -992:
                uri = FeedUtils.INSTANCE.getResourceUri(R.drawable.feed_error_no_network_icon).toString();
                message = context.getString(R.string.no_network);
                break;
            default:
                uri = FeedUtils.INSTANCE.getResourceUri(R.drawable.ic_store_data_null).toString();
                message = context.getString(R.string.community_no_data);
                enableRetry = false;
                break;
        }

        return new FeedErrorBean(code, message, uri, enableRetry);
    }

    /**
     * Size and page of the previous successful loadFeed, which the next one compares against.
     */
    private long lastVersion = -1;
    private int lastSize = -1;

    private void initNativeAd() {
        nativeAd = new NativeAdLoader(controller.getContext(), 46,
                "CCC-NewMain-Native-0076", controller.getHomeBannerAdListener());
    }
}
