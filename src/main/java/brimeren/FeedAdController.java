/*
 * Places native ads into a RecyclerView feed. tryLoad checks the scene switch, daily cap and
 * request interval, destroys earlier ads, clears slot state and asks for a batch. Because reset
 * sets pendingPosition to -1, that request waits until setPendingPosition supplies a start
 * position. Each arriving ad gets a slot from the visible range, column count and the configured
 * start and interval lines. The slot is recorded and reported to the Listener on the UI thread.
 * Idle scroll events request more ads when the next slot is in view, a click requests one
 * replacement for that ad's slot, and destroy must come last.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import com.fennomex.camera.lite.utils.ClickFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedAdController {

    /**
     * Host callbacks. onAdLoaded and onAdInserted are posted to the UI thread; onRefresh is called
     * directly from the ad click callback, before the replacement request.
     */
    public interface Listener {
        void onRefresh();

        /**
         * Reports a replacement ad for the slot of a clicked ad.
         */
        void onAdInserted(int targetIndex, org.lorvaria.mediation.openapi.NativeAd nativeAd);

        /**
         * Reports an ad for a new slot. requestNext is true when the ad was the last of its
         * dispatched list, which for the single-ad dispatches here is every time.
         */
        void onAdLoaded(int targetIndex, org.lorvaria.mediation.openapi.NativeAd nativeAd, boolean requestNext);
    }

    /**
     * Nulled by destroy, after which isHostFinished reports true and every guarded step stops.
     */
    private Context context;

    private String placementId;

    // for switch config;
    private int sceneId;

    private Listener listener;

    /**
     * Only a RecyclerView gets the scroll listener and column and visibility data; any other
     * container counts as one column at position 0.
     */
    private ViewGroup container;

    // ads loaded so far, destroyed on reset
    private List<org.lorvaria.mediation.openapi.NativeAd> loadedAds;

    private String requestId;

    /**
     * Maps each slot index to the ad placed there, in insertion order; findPositionOf scans it by
     * reference to map a clicked ad back to its slot.
     */
    private Map<Integer, org.lorvaria.mediation.openapi.NativeAd> positionAdMap;

    /**
     * Slots filled this round, in placement order. Its size is checked against the per-dozen
     * limit, and its last entry is tested for visibility.
     */
    private List<Integer> shownPositions;

    // during pendingPosition -1 will not request for ads;
    private int pendingPosition;

    // ads are only inserted while the list is not scrolling
    private boolean scrollIdle = true;

    /**
     * reset() never clears this, so only the first impression in the controller's life increments
     * the daily count.
     */
    private boolean firstShow = true;

    /**
     * Counts reportAdCount calls in a round and is sent as the event's from_position; zeroed by
     * reset.
     */
    private int adCount;

    /**
     * Subtracted from the adapter's item count so that header rows are not counted as content.
     */
    private int headerCount;

    /**
     * Slot of the last clicked ad; the allowCache fetch puts its replacement here.
     */
    private Integer clickedPosition;

    /**
     * After reset, -1 means no ad has been placed yet. The next slot is then counted from
     * pendingPosition and the start line; otherwise it is counted from this slot and the interval
     * line.
     */
    private int lastAdPosition;

    /**
     * Limits scroll listener registration and the last-load timestamp to the first successful
     * tryLoad.
     */
    private boolean firstLoad = true;

    /**
     * Set when a request or an insert meets pendingPosition -1; setPendingPosition then issues the
     * deferred request.
     */
    private boolean pendingLoad = false;

    /**
     * Time of the last handled idle event, used by the 100 ms throttle in onScrolled.
     */
    private long lastScrollTime;

    /**
     * Shown slots that have already triggered a load in shouldLoadMore, so each slot triggers at
     * most once.
     */
    private List<Integer> selectedPositions;


    public FeedAdController(Context context, int sceneId, String placementId, Listener
            listener, ViewGroup container) {
        this.context = context;
        this.placementId = placementId;
        this.sceneId = sceneId;
        this.listener = listener;
        this.container = container;

        loadedAds = new ArrayList<>();
        positionAdMap = new LinkedHashMap<>();
        shownPositions = new ArrayList<>();
        selectedPositions = new ArrayList<>();

        requestId = AdPlacementConfig.getInstance(context).getTrackingId(placementId);
    }

    /**
     * Each call that passes the checks starts a fresh round: all position state is cleared and destroy()
     * is called on earlier ads before the new request. The scroll listener and the last-load time
     * are set only on the first such call.
     */
    public void tryLoad() {
        // skip when ads are disabled;
        if (AdConfig.getCondition().check()) {
            return;
        }
        //check if need to load ads now;
        if (!canLoadAds()) {
            return;
        }

        // This runs before requestAds and sets pendingPosition to -1, so the request below only
        // marks pendingLoad until setPendingPosition is called.
        reset();

        requestAds();

        if (firstLoad) {
            firstLoad = false;
            registerScrollListener();
            // This stored time feeds the request-interval check in canLoadAds, and it is written
            // only on this first load.
            AdRecordStore.recordTimeNow(context, sceneId + AdRecordStore.ANY_LAST_TIME_KEY);
        }
    }

    // call from outside to reset current position
    public void setPendingPosition(int position) {

        this.pendingPosition = position;

        // A request deferred by tryLoad or insertAd runs now; if position is -1 again, requestAds
        // just sets pendingLoad back.
        if (pendingLoad) {
            pendingLoad = false;
            requestAds();
        }
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    private void onScrolled() {
        long nowTime = System.currentTimeMillis();
        // Idle events less than 100 ms apart are dropped; abs makes a clock set back by 100 ms or
        // more count as elapsed.
        if (Math.abs(nowTime - lastScrollTime) < 100) {
            return;
        }
        lastScrollTime = nowTime;

        // load more ads if a free position comes into view
        if (shouldLoadMore()) {
            requestAds();
        }
    }

    private void requestAds() {

        if (pendingPosition == -1) {
            pendingLoad = true;
            return;
        }

        // The count is sized to the content below the first visible row; zero means there is no
        // room left.
        int count = computeAdCount();
        if (count <= 0) {
            return;
        }

        // With allowCache false, each returned ad goes through dispatchAds to get a new slot.
        fetchAds(count, false);
    }

    private void dispatchAds(List<org.lorvaria.mediation.openapi.NativeAd> ads) {
        // Runs before the empty check, so a null or empty list still logs a count of 0.
        reportAdCount(ads);
        if (ads == null || ads.isEmpty()) {
            return;
        }

        int adCount = ads.size();
        for (int i = 0; i < adCount; i++) {
            // Only the final ad of the list carries lastRequest true.
            insertAd(ads.get(i), i == adCount - 1);
        }
    }

    /**
     * Any early return drops the ad without a slot; it stays in loadedAds and is destroyed at the
     * next reset.
     */
    private void insertAd(org.lorvaria.mediation.openapi.NativeAd ad, boolean lastRequest) {
        if (ad == null) {
            return;
        }

        //  if not idle, will do nothing
        if (!scrollIdle) {
            return;
        }

        // no position set yet, remember to load later;
        pendingLoad = pendingPosition == -1;
        // Writing the flag on every call also clears it once a position has been set.
        if (pendingLoad) {
            return;
        }

        if (isHostFinished()) {
            return;
        }

        if (listener == null) {
            return;
        }

        int targetIndex = computeNextAdPosition();
        // A non-positive target skips the spacing check; otherwise no earlier ad may sit within
        // lineInterval positions before it. A rejected target leaves lastAdPosition unchanged.
        if (targetIndex <= 0 || isSpaceFree(targetIndex)) {
            // Updated before the notify, so the next computeNextAdPosition steps from this slot.
            lastAdPosition = targetIndex;
            //move out of background, post to ui thread
            notifyAdLoadedAsync(targetIndex, ad, lastRequest);
            positionAdMap.put(targetIndex, ad);
            if (shownPositions != null) {
                shownPositions.add(targetIndex);
            }
        }
    }

    /**
     * Checks targetIndex and the lineInterval-1 positions before it. With interval 3 and target
     * 10, it rejects when 10, 9 or 8 is shown; an interval of 0 or less checks nothing and returns
     * true.
     */
    private boolean isSpaceFree(int targetIndex) {
        if (shownPositions == null) {
            return false;
        }

        int lineInterval = NativeAdSwitchConfig.getInstance().getGalleryIntervalLine(sceneId);
        for (int i = 0; i < lineInterval; i++) {
            if (shownPositions.contains(targetIndex - i)) {
                return false;
            }
        }
        return true;
    }

    private void notifyAdLoadedAsync(int targetIndex, org.lorvaria.mediation.openapi.NativeAd ad, boolean lastRequest) {

        if (listener != null) {
            // bolts Task.call queues the callable on the UI thread executor and returns without
            // waiting.
            Task.call(() -> dispatchAdLoaded(targetIndex, ad, lastRequest), Task
                    .UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Callable body for Task.call; the Void return type suits Callable and the value is always
     * null.
     */
    private Void dispatchAdLoaded(int targetIndex, org.lorvaria.mediation.openapi.NativeAd ad, boolean
            lastRequest) throws Exception {
        listener.onAdLoaded(targetIndex, ad, lastRequest);
        return null;
    }

    private void notifyAdInsertedAsync(int targetIndex, org.lorvaria.mediation.openapi.NativeAd ad) {

        if (listener != null) {
            Task.call(() -> dispatchAdInserted(targetIndex, ad), Task.UI_THREAD_EXECUTOR);
        }
    }

    private Void dispatchAdInserted(int targetIndex, org.lorvaria.mediation.openapi.NativeAd ad) throws
            Exception {
        listener.onAdInserted(targetIndex, ad);
        return null;
    }

    /* 1, pendingPosition -1, return false
     * 2, enough ads shown, return false
     * 3, next ad position is above the first visible item, return true
     * 4, last added ad has come into view, return true
     * 5, next ad position is visible, return true
     * */
    private boolean shouldLoadMore() {
        if (pendingPosition == -1) {
            return false;
        }

        //1,check count
        int countPerSet = getAdInterval();
        if (shownPositions != null) {
            int shownCount = getShownCount();
            // Once this round has shown as many ads as the per-dozen setting, scrolling requests
            // nothing more until the next tryLoad.
            if (shownCount >= countPerSet) {
                return false;
            }
        }

        int minPosition = getFirstVisiblePosition();
        int maxPosition = getLastVisiblePosition();

        //2, check line interval
        int followPosition;
        if (lastAdPosition == -1) {
            int lineStart = NativeAdSwitchConfig.getInstance().getGalleryStartLine(sceneId);
            followPosition = pendingPosition + lineStart * getColumnCount();
        } else {
            int lineInterval = NativeAdSwitchConfig.getInstance().getGalleryIntervalLine(sceneId);
            // Later slot example: last ad at 10, interval 3 and 2 columns give 16.
            followPosition = lastAdPosition + lineInterval * getColumnCount();
        }

        // next position is already above the first visible item
        if (followPosition < minPosition) {
            return true;
        }

        // check from added ads, if there is any one shown
        if (shownPositions != null && !shownPositions.isEmpty()) {
            int lastIndex = shownPositions.size() - 1;
            if (lastIndex >= 0) {
                Integer idxObject = shownPositions.get(lastIndex);

                // A shown slot triggers a load only the first time it falls inside the visible
                // range.
                if (!selectedPositions.contains(idxObject)) {
                    if (idxObject >= minPosition && idxObject <= maxPosition) {
                        selectedPositions.add(idxObject);
                        return true;
                    }
                }
            }
        }

        // check re added ad or first set ad, if there is any one shown
        return followPosition >= minPosition && followPosition <= maxPosition;
    }

    private int computeNextAdPosition() {
        int minPosition = getFirstVisiblePosition();
        int maxPosition = getLastVisiblePosition();
        int columnCount = getColumnCount();
        int nextCount = getShownCount() + 1;
        int targetIndex;

        if (lastAdPosition == -1) {
            int lineStart = NativeAdSwitchConfig.getInstance().getGalleryStartLine(sceneId);
            targetIndex = pendingPosition + lineStart * columnCount;
        } else {
            int lineInterval = NativeAdSwitchConfig.getInstance().getGalleryIntervalLine(sceneId);
            int basePosition = lastAdPosition + lineInterval * columnCount;
            // Example with 2 columns, last ad at 10, interval 3 and one ad shown: base is 16 and
            // nextCount is 2, so (1*2+16)%2 = 0 and the target is 17. With one column the offset
            // is always 0, giving base + 1.
            targetIndex = basePosition + ((columnCount - 1) * nextCount + basePosition) % columnCount + 1;
        }

        // A slot already scrolled past moves to the last visible position, shifted for odd column
        // counts after the first ad. With 3 columns, nextCount 2 and last visible 20, (1*2+20)%3 =
        // 1 gives 21.
        if (targetIndex < minPosition) {
            targetIndex = maxPosition;
            if (nextCount > 1 && columnCount % 2 != 0) {
                targetIndex += ((nextCount - 1) * (columnCount - 1) + maxPosition) % columnCount;
            }
        }

        int itemCount = getContentItemCount();
        // Capped at the content item count: with 30 content items, a target of 35 becomes 30.
        if (targetIndex <= itemCount) {
            return targetIndex;
        } else {
            return itemCount;
        }
    }

    private int getShownCount() {
        return shownPositions != null ? shownPositions.size() : 0;
    }

    /*
     *1,get batch request;
     *2,check avaliable positions count;
     *3,if first come in, request positions and ads;
     * */
    private int computeAdCount() {
        int batchRequestSize = NativeAdSwitchConfig.getInstance().getBatchRequestSize(sceneId);
        int lineInterval = NativeAdSwitchConfig.getInstance().getGalleryIntervalLine(sceneId);

        int contentItemCount = getContentItemCount();
        int columnCount = getColumnCount();
        int firstVisiblePosition = getFirstVisiblePosition();

        // Float arithmetic keeps fractions: 40 content items, first visible 10 and 2 columns give
        // 15 lines, and interval 4 then gives 3.75 slots.
        float screenOffset = contentItemCount - firstVisiblePosition;
        if (screenOffset <= 0) {
            return 0;
        }
        float lineCount = screenOffset / columnCount;

        if (lineCount <= 0) {
            return 0;
        }

        // 3,number of ad slots left below the first visible line
        float total = lineCount / lineInterval;

        // fewer slots than a batch: request only what fits
        if (total < batchRequestSize) {

            int displayedCount = shownPositions.size();

            // not first time
            if (displayedCount > 0) {
                // Later rounds round up but never past the ads left in the per-dozen quota. For
                // example, 3.75 becomes 4, and with quota 3 and 2 shown only 1 is requested.
                total = (int) Math.ceil(total);
                int remainCount = getAdInterval() - displayedCount;
                if (Math.abs(remainCount) < total) {
                    total = Math.abs(remainCount);
                }
            } else {
                // The first request of a round rounds down, so 3.75 asks for 3.
                total = (int) Math.floor(total);
            }
            return (int) total;
        }

        // When there is room for a full batch, the configured batch size is requested.
        return batchRequestSize;
    }

    private int getAdInterval() {
        return NativeAdSwitchConfig.getInstance().getFeedCountPerDozen(sceneId);
    }

    /**
     * Returns the span count for grid and staggered grid managers, 1 for other managers or
     * containers, and 0 once the host is finished.
     */
    private int getColumnCount() {
        if (isHostFinished()) {
            return 0;
        }

        int columnCount = 1;
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) container)
                    .getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof GridLayoutManager) {
                    columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    columnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                }
            }
        }
        return columnCount;
    }

    private int getContentItemCount() {
        if (container instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) container).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                // Header rows are subtracted; an adapter with no items gives 0 instead of a
                // negative count.
                return adapter.getItemCount() - headerCount;
            }
        }
        return 0;
    }

    /**
     * Only LinearLayoutManager and its subclass GridLayoutManager report a position; a staggered
     * grid or a non-RecyclerView gives 0. findFirstVisibleItemPosition returns -1 when nothing is
     * laid out.
     */
    private int getFirstVisiblePosition() {
        if (isHostFinished()) {
            return 0;
        }

        int position = 0;
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) container)
                    .getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                }
            }
        }
        return position;
    }

    /**
     * Follows the same rules as getFirstVisiblePosition, for the last visible item.
     */
    private int getLastVisiblePosition() {
        if (isHostFinished()) {
            return 0;
        }

        int position = 0;
        if (container instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) container)
                    .getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) layoutManager)
                            .findLastVisibleItemPosition();
                }
            }
        }
        return position;
    }

    /**
     * Builds a mediation loader from the placement's unit id and strategy and starts it. With
     * allowCache false each ad gets a new slot; with true it becomes the replacement at
     * clickedPosition. The returned list is the one the callbacks append to.
     */
    private List<org.lorvaria.mediation.openapi.NativeAd> fetchAds(int adCount, boolean allowCache) {
        if (isHostFinished()) {
            return null;
        }

        String adStrategy = NativeAdConfig.getInstance(context).getAdStrategy(placementId);
        String unitId = NativeAdConfig.getInstance(context).getAdPid(placementId);
        final List<org.lorvaria.mediation.openapi.NativeAd> ads = new ArrayList<>();
        org.lorvaria.mediation.openapi.NativeAdRequest requestParams = new org.lorvaria.mediation.openapi.NativeAdRequest.Builder
                (NativeAdType.NATIVE_TYPE_156_100).setCount(adCount).setPrefetchImages(true).build();
        org.lorvaria.mediation.openapi.MediationNativeAdLoader loader = new org.lorvaria.mediation.openapi.MediationNativeAdLoader(context
                .getApplicationContext(), unitId, adStrategy, requestParams);

        loader.setListener(new NativeAdLoadListener() {
            @Override
            public void onAdRequested(final AdRequestInfo adInfo) {

            }

            @Override
            public void onAdLoaded(final org.lorvaria.mediation.openapi.NativeAd nativeAd,
                                   boolean cached) {
                // Every ad is tracked so reset can destroy it, including ads that never get a
                // slot.
                if (loadedAds != null) {
                    loadedAds.add(nativeAd);
                }
                ads.add(nativeAd);
                if (allowCache) {
                    // Without a recorded click position, the replacement ad is kept but not shown.
                    if (clickedPosition != null) {
                        notifyAdInsertedAsync(clickedPosition, nativeAd);
                        if (positionAdMap != null) positionAdMap.put(clickedPosition, nativeAd);
                    }
                } else {
                    // each callback brings one more ad of the request; earlier ones are placed
                    dispatchAds(java.util.Collections.singletonList(nativeAd));
                }

                nativeAd.setEventListener(new NativeAdEventListener() {

                    @Override
                    public void onImpressed() {
                        if (isHostFinished()) {
                            return;
                        }

                        // The daily count grows once per controller, while the last-shown time is
                        // refreshed on every impression.
                        if (firstShow) {
                            firstShow = false;
                            AdRecordStore.incrementCount(context, sceneId +
                                    AdRecordStore.ANY_DAY_COUNT_KEY);
                        }
                        AdRecordStore.recordTimeNow(context, sceneId +
                                AdRecordStore
                                        .ANY_DAY_LAST_TIME_KEY);
                    }

                    @Override
                    public void onClicked() {
                        // Clicks that ClickFilter rejects get neither a refresh nor a replacement.
                        if (!ClickFilter.isClickAllowed()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onRefresh();
                            Pair<Integer, org.lorvaria.mediation.openapi.NativeAd> pair = findPositionOf
                                    (nativeAd);
                            // An ad missing from positionAdMap, such as one placed before the last
                            // reset, gets no replacement.
                            if (pair != null && !isHostFinished()) {
                                clickedPosition = pair.first;
                                // Requests one ad, delivered to clickedPosition through
                                // onAdInserted instead of a new slot.
                                fetchAds(1, true);
                            }
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            }

            @Override
            public void onAdFailed(AdErrorCode adError, AdRequestInfo adInfo) {
                // A failure is only logged; pendingLoad is not set, so nothing is retried from
                // here.
                Log.d("", "请求原生广告失败");
            }
        });
        loader.load();

        return ads;
    }

    /**
     * Allows a load only if all of these hold, in order: scene id and placement are set, the scene
     * switch is on, the daily cap is nonzero and not yet reached, and the request interval has
     * passed since the last recorded load.
     */
    private boolean canLoadAds() {
        if (sceneId == 0 || TextUtils.isEmpty(placementId)) {
            return false;
        }

        NativeAdSwitchConfig config = NativeAdSwitchConfig.getInstance();

        //only enable ad when switch on;
        boolean enable = config.isEnabledStrict(sceneId);
        if (!enable) {
            return false;
        }

        int maxCountLimited = config.getMaxShowNumCapped(sceneId);

        // a zero max count disables ads;
        if (maxCountLimited == 0) {
            return false;
        }

        int displayed = AdRecordStore.getDailyCount(context, sceneId +
                AdRecordStore.ANY_DAY_COUNT_KEY);

        // not request if displayed ads is at limit;
        if (displayed >= maxCountLimited) {
            return false;
        }

        long requestInterval = config.getRequestIntervalCapped(sceneId);
        long lastTime = AdRecordStore.getLastTime(context, sceneId + AdRecordStore
                .ANY_LAST_TIME_KEY, 0L);

        // A never-recorded time defaults to 0, which makes the gap the full epoch time, so the
        // first load passes the interval check.
        if (Math.abs(System.currentTimeMillis() - lastTime) < requestInterval) {
            return false;
        }
        return true;
    }

    /**
     * Compares by reference and returns the first matching slot in insertion order, or null when
     * there is no match or the map is nulled.
     */
    private Pair<Integer, org.lorvaria.mediation.openapi.NativeAd> findPositionOf(org.lorvaria.mediation.openapi
            .NativeAd nativeAd) {
        if (positionAdMap == null) {
            return null;
        }

        for (Integer key : positionAdMap.keySet()) {
            org.lorvaria.mediation.openapi.NativeAd ad = positionAdMap.get(key);
            if (ad == nativeAd) {
                return new Pair<>(key, nativeAd);
            }
        }
        return null;
    }

    /**
     * Returns true after destroy, which nulls the context. The activity is taken from the context
     * first, then from the container's context.
     */
    private boolean isHostFinished() {
        if (context == null || container == null) {
            return true;
        }

        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        if (container.getContext() instanceof Activity) {
            return ((Activity) container.getContext()).isFinishing();
        }
        return false;
    }

    private void registerScrollListener() {
        if (isHostFinished()) {
            return;
        }

        if (container instanceof RecyclerView) {
            ((RecyclerView) container).addOnScrollListener(scrollListener);
        }
    }

    private void unregisterScrollListener() {
        if (isHostFinished()) {
            return;
        }

        if (container instanceof RecyclerView) {
            ((RecyclerView) container).removeOnScrollListener(scrollListener);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            // Any non-idle state, dragging or settling, makes insertAd drop ads until the next
            // idle event.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // check for new ad positions once scrolling stops
                scrollIdle = true;
                FeedAdController.this.onScrolled();
            } else {
                scrollIdle = false;
            }
        }
    };

    /**
     * Logs the size of each dispatched list and a running report number within the round; with
     * single-ad dispatches each event carries count 1.
     */
    private void reportAdCount(List<org.lorvaria.mediation.openapi.NativeAd> list) {
        int count = 0;
        if (list != null && !list.isEmpty()) {
            count = list.size();
        }
        adCount++;

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "home_feed_ad_number");
        bundle.putString("from_source_s", "home_page");
        bundle.putString("action_s", count + "");
        bundle.putString("from_position_s", adCount + "");
        SquareEventLogger.sendEvent(67244405, bundle);
    }

    private void reportAdReturn(int count) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "home_feed_ad_return");
        bundle.putString("from_source_s", "home_page");
        bundle.putString("action_s", count + "");
        SquareEventLogger.sendEvent(67244405, bundle);
    }

    /**
     * Clears slot state and destroys every ad loaded since the last reset, then logs a return
     * event with count 1 whenever the list exists.
     */
    private void reset() {
        scrollIdle = true;
        adCount = 0;
        lastAdPosition = -1;
        // Blocks requests and inserts until setPendingPosition is called.
        pendingPosition = -1;

        if (shownPositions != null) {
            shownPositions.clear();
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
        }

        if (positionAdMap != null) {
            positionAdMap.clear();
        }

        if (loadedAds != null) {
            for (org.lorvaria.mediation.openapi.NativeAd nativeAd : loadedAds) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }
            loadedAds.clear();
            reportAdReturn(1);
        }
    }

    public void destroy() {
        // reset and unregister must run while context is still set, because after the nulling
        // below isHostFinished is true and the listener would not be removed.
        reset();
        unregisterScrollListener();

        if (loadedAds != null) {
            loadedAds.clear();
            loadedAds = null;
        }
        if (shownPositions != null) {
            shownPositions.clear();
            shownPositions = null;
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
            selectedPositions = null;
        }
        if (positionAdMap != null) {
            positionAdMap.clear();
            positionAdMap = null;
        }
        listener = null;
        requestId = null;
        placementId = null;
        context = null;
    }
}
