/*
 * Places native ads into a ListView or RecyclerView as the user scrolls. load first checks the
 * global condition, the switch config, the daily cap and the request interval. It then binds a
 * scroll listener and fetches a first batch; each time scrolling goes idle, loadOnScroll uses the
 * visible rows to decide whether to fetch more. Each loaded ad gets a slot from nextAdPosition,
 * which converts row counts into adapter indexes and counts earlier ads as full rows, and is
 * handed to the listener on the UI thread. A click requests one replacement for the same index,
 * and release detaches listeners and destroys ads that are no longer valid.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.MediationNativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdListLoader {

    public interface AdListener {
        /**
         * Called through dispatchAdLoaded, on the UI thread, with the replacement ad for the index
         * whose ad was clicked.
         */
        void onAdShown(int position, NativeAd ad);

        /**
         * Called through dispatchAdShown for each placed or replayed ad; index is an adapter
         * index, and showNow is true for the last ad of a replay and for every newly loaded ad.
         */
        void onAdReady(int index, NativeAd ad, boolean showNow);

        /**
         * Called directly from an ad click that passes ClickFilter, before the replacement request
         * is sent.
         */
        void onBatchClosed();
    }

    /**
     * Every ad this loader has received, kept so that release can detach or destroy each one.
     */
    private List<NativeAd> adList;
    /**
     * Maps adapter index to ad in insertion order, so cached ads replay in the order they were
     * placed and a clicked ad's index can be found.
     */
    private Map<Integer, NativeAd> adMap;
    /**
     * Adapter indexes of placed ads in placement order; the last entry drives shouldLoadMore, and
     * the size feeds the row-to-index conversion.
     */
    private List<Integer> loadedPositions;
    /**
     * Placed indexes already used once to trigger a fetch, so the same ad never triggers twice.
     */
    private List<Integer> shownPositions;
    /**
     * Index that a replacement request fills; it is set on click and read when the replacement
     * arrives.
     */
    private Integer pendingPosition;
    private Context context;
    private AdListener listener;
    private String adConfigKey;
    private String placementKey;
    private String sceneName;
    private ViewGroup container;
    private int adScene;
    /**
     * Time of the last accepted idle-scroll event, used for the 100 ms debounce.
     */
    private long lastScrollTime;
    /**
     * Row position, not adapter index, of the most recent ad slot; it is -1 until the first slot
     * is chosen.
     */
    private int lastAdPosition = -1;
    /**
     * False while the list is scrolling; showAd drops any ad that arrives in that state.
     */
    private boolean canLoad = true;
    private int pendingAdCount;
    /**
     * Makes the daily counter grow once per loader, on the first impression of any of its ads.
     */
    private boolean firstLoad = true;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    public AdListLoader(Context context,int scene, String placementKey
            , AdListener adListener,ViewGroup container) {
        this.context = context;
        this.placementKey = placementKey;
        this.adScene = scene;
        this.listener = adListener;
        this.container = container;
        this.adList = new ArrayList<>();
        adMap = new LinkedHashMap<>();
        this.loadedPositions = new ArrayList<>();
        this.shownPositions = new ArrayList<>();
        // Used only as the label in reportReturn.
        this.sceneName = sceneNameFor(scene);
        this.adConfigKey = AdPlacementConfig.getInstance(context).getTrackingId(placementKey);
    }

    public void load() {
        // A true result from the global condition blocks all loading.
        if(AdConfig.getCondition().check()){
            return;
        }
        if(!canLoadAds()){
            return;
        }
        // A non-empty cache from an earlier load is replayed instead of fetching, without binding
        // the scroll listener or recording a request time.
        if(listener!=null) {
            if(!adMap.isEmpty()){
                showCachedAds();
                return;
            }
        }
        resetState();
        bindScrollListener();
        // The request time is recorded before fetching, so the next canLoadAds measures its
        // interval from this load.
        AdRecordStore.recordTimeNow(context, adScene + AdRecordStore.ANY_LAST_TIME_KEY);
        // At least one ad is requested even when computeLoadCount finds no room below the first
        // visible row.
        int count = Math.max(computeLoadCount(), 1);
        fetchAds(count, false);
    }

    /**
     * canLoad and the position cursors are reset, but firstLoad and adList are kept across loads.
     */
    private void resetState() {
        canLoad = true;
        lastAdPosition = -1;
        if(loadedPositions!=null)loadedPositions.clear();
        if(shownPositions!=null)shownPositions.clear();
        if(adMap!=null)adMap.clear();
    }

    private void bindScrollListener() {
        if(isHostGone())return;
        // A ListView takes a single listener, so setting it replaces any earlier one; for a
        // RecyclerView, this loader's previous listener is removed first so that listeners do not
        // stack.
        if(container instanceof ListView) {
            ListView listView = (ListView) container;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only an idle list may place or fetch ads; any other scroll state blocks
                    // showAd until the next idle event.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        canLoad = true;
                        loadOnScroll();
                    }else{
                        canLoad = false;
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }else if(container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            if (recyclerScrollListener != null) {
                recyclerView.removeOnScrollListener(recyclerScrollListener);
            }
            recyclerScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        canLoad = true;
                        loadOnScroll();
                    }else{
                        canLoad = false;
                    }
                }
            };
            recyclerView.addOnScrollListener(recyclerScrollListener);
        }
    }

    private void unbindScrollListener() {
        if(isHostGone())return;
        if(container instanceof ListView) {
            ListView listView = (ListView) container;
            listView.setOnScrollListener(null);
        }else if(container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            // clearOnScrollListeners removes every scroll listener on the RecyclerView, including
            // ones added elsewhere.
            recyclerView.clearOnScrollListeners();
        }
    }

    private int computeLoadCount() {
        int batchSize = NativeAdSwitchConfig.getInstance().getBatchRequestSize(adScene);
        int adIntervalStep = adStep();
        int itemCount = itemCount();
        int columns = spanCount();
        int firstVisiblePosition = firstVisiblePosition();
        // Items left from the first visible row's adapter index to the end of the adapter.
        float remainingItems = itemCount - positionToItemIndex(firstVisiblePosition);
        if(remainingItems <= 0){
            return 0;
        }
        float remainingVisibleRows = remainingItems/columns;
        if(remainingVisibleRows <= 0){
            return 0;
        }
        // Number of ad slots that fit in the remaining rows, at one slot every adStep rows.
        float batchCount = remainingVisibleRows / adIntervalStep;
        if(batchCount < batchSize) {
            int count ;
            // Once ads are placed, a fraction is dropped (0.5 gives 0); before the first ad, a
            // value under 1 rounds up to 1 so a short list still gets an ad.
            if(this.loadedPositions.size() > 0){
                count = (int) Math.floor(batchCount);
            }else {
                if (batchCount > 1) {
                    count = (int) Math.floor(batchCount);
                } else {
                    count = (int) Math.ceil(batchCount);
                }
            }
            return count;
        }else{
            return batchSize;
        }
    }

    private void loadOnScroll() {
        long now = System.currentTimeMillis();
        // Idle events less than 100 ms apart are ignored; abs makes a clock that stepped backwards
        // count as elapsed time too.
        if(Math.abs(now - lastScrollTime) < 100){
            return;
        }
        lastScrollTime = now;
        if(shouldLoadMore()) {
            if(isHostGone())return;
            int count = computeLoadCount();
            // Zero or less means no slot fits below the visible rows, so nothing is fetched.
            if (count <= 0) return;
            fetchAds(count, false);
        }
    }

    private void showCachedAds(){
        if(adMap == null || adMap.isEmpty())return;
        int total = adMap.size();
        int index = 0;
        for(int position : adMap.keySet()){
            NativeAd ad = adMap.get(position);
            index++;
            // Replays in map order; only the final ad is flagged as last.
            dispatchAdShown(position, ad, total == index);
        }
    }

    private void showAdBatch(List<NativeAd> ads) {
        if (ads == null || ads.isEmpty()) return;
        int count = ads.size();
        for (int i = 0; i < count; i++) {
            // Every ad except the final one is passed with last set to false.
            boolean isLast = (i == count - 1);
            NativeAd ad = ads.get(i);
            showAd(ad, isLast);
        }
    }

    private void showAd(final NativeAd ad,boolean last) {
        if (ad == null) return;
        // Ads that arrive while the list scrolls are dropped, not queued; they stay only in
        // adList.
        if(!canLoad)return;
        if (isHostGone()) return;
        if (listener == null) return;
        // nextAdPosition advances lastAdPosition before the adjacency check, so a skipped ad still
        // moves the cursor.
        int position = nextAdPosition();
        // Skip when an ad was already placed directly before this position
        if (position > 0 && loadedPositions != null) {
            if (loadedPositions.contains(position - 1)) {
                return;
            }
        }
        dispatchAdShown(position, ad,last);
        // Recorded only after dispatch, so the adjacency check above sees only earlier ads.
        adMap.put(position, ad);
        if (loadedPositions != null) {
            loadedPositions.add(position);
        }
    }

    private void dispatchAdShown(final int position, final NativeAd ad, final boolean last) {
        // Posts listener.onAdReady onto the UI thread through bolts Task; nothing happens when no
        // listener is set.
        if (listener != null) {
            Task.call(() -> {
                listener.onAdReady(position, ad, last);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void dispatchAdLoaded(final int position, final NativeAd ad) {
        // Posts listener.onAdShown onto the UI thread; only replacement ads come this way.
        if (listener != null) {
            Task.call(() -> {
                listener.onAdShown(position, ad);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private boolean shouldLoadMore() {
        int firstVisible = firstVisiblePosition();
        int lastVisible = lastVisiblePosition();
        int triggerPos;
        // Trigger row is the start line before any ad, else one interval line after the last ad
        // row.
        if (lastAdPosition == -1) {
            triggerPos = NativeAdSwitchConfig.getInstance().getGalleryStartLine(adScene);
        } else {
            triggerPos = lastAdPosition + NativeAdSwitchConfig.getInstance().getGalleryIntervalLine(adScene);
        }
        // A trigger that has scrolled above the screen moves to just below the first visible row,
        // so it can still fire.
        if (triggerPos < firstVisible) {
            triggerPos = firstVisible + 1;
        }
        if (loadedPositions != null && !loadedPositions.isEmpty()) {
            int size = loadedPositions.size();
            int lastIndex = size - 1;
            if (lastIndex >= 0) {
                Integer lastAd = loadedPositions.get(lastIndex);
                int lastVisibleItem = positionToItemIndex(lastVisible);
                int firstVisibleItem = positionToItemIndex(firstVisible);

                // The newest ad fires once if it has not yet been used as a trigger and its index
                // lies in the visible item range, first inclusive and last exclusive; it is then
                // remembered in shownPositions.
                if (shownPositions != null && !shownPositions.contains(lastAd)) {
                    if (lastAd >= firstVisibleItem && lastAd < lastVisibleItem) {
                        shownPositions.add(lastAd);
                        return true;
                    }
                }
            }
        }
        if (triggerPos > firstVisible && triggerPos < lastVisible) {
            return true;
        }
        return false;
    }

    private int nextAdPosition() {
        int firstVisible = firstVisiblePosition();
        int lastVisible = lastVisiblePosition();
        int resultPosition = 0;
        int nextAdPos;
        if (lastAdPosition == -1) {
            nextAdPos = NativeAdSwitchConfig.getInstance().getGalleryStartLine(adScene);
        } else {
            // Steps by adStep, one row more than the interval line that shouldLoadMore uses.
            nextAdPos = lastAdPosition + adStep();
        }
        int columns = spanCount();
        // When the slot is already above the screen, the ad goes to the last visible row instead,
        // or one row earlier in a grid.
        if (nextAdPos < firstVisible) {
            if (columns != 1) {
                lastVisible = lastVisible - 1;
            }
            resultPosition = lastVisible;
        } else {
            resultPosition = nextAdPos;
        }
        // The row, not the index, is stored, so the next call steps from this row.
        lastAdPosition = resultPosition;
        return positionToItemIndex(resultPosition);
    }

    // Converts a row position into an adapter index, accounting for inserted ads
    private int positionToItemIndex(int adPosition) {
        if (adPosition <= 0) {
            return 0;
        }
        int columns = spanCount();
        int adListSize = adCount();
        // Example: row 5 with 3 columns and 2 ads placed gives 15 - 2*2 = 11; with 2 columns the
        // same row gives 10 - 2 = 8.
        int result = adPosition * columns;
        // A single column subtracts nothing; three columns subtract two per ad, and any other grid
        // width subtracts one per ad.
        if (columns != 1) {
            if (columns == 3) {
                result -= adListSize * 2;
            } else {
                result -= adListSize;
            }
        }
        int itemCount = itemCount();
        // Results past the end and negative results both become the item count.
        if (result > itemCount) {
            result = itemCount;
        }else if(result<0){
            result = itemCount;
        }
        return result;
    }

    private int countAdsBefore(int start) {
        if (this.loadedPositions == null) {
            return 0;
        }
        // Counts placed ads whose index is below start; it returns 0 after release.
        int result = 0;
        for (Integer index : this.loadedPositions) {
            if (index < start) {
                result++;
            }
        }
        return result;
    }

    private int adCount() {
        if (this.loadedPositions == null) {
            return 0;
        }
        int size = this.loadedPositions.size();
        return size;
    }

    private int lastVisiblePosition() {
        if(isHostGone())return 0;
        int lastVisiblePosition = 0;
        if(container instanceof ListView) {
            ListView listView = (ListView) container;
            lastVisiblePosition = listView.getLastVisiblePosition();
        }else if(container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // GridLayoutManager extends LinearLayoutManager, so it must be tested first.
                if (layoutManager instanceof GridLayoutManager) {
                    // Grid positions are turned into row indexes, ads taking a full row
                    GridLayoutManager gm = (GridLayoutManager) layoutManager;
                    int lastItem = gm.findLastVisibleItemPosition();
                    lastVisiblePosition = lastItem + 1;
                    int span = spanCount();
                    if (span == 1) {
                        lastVisiblePosition /= span;
                    } else {
                        // Example: last item 10, 2 columns and one ad before it give 11 - 1 = 10,
                        // then 1 + 10/2 = row 6.
                        int adCount = countAdsBefore(lastItem);
                        if (lastVisiblePosition - adCount > 0) {
                            lastVisiblePosition -= adCount;
                        }
                        lastVisiblePosition = adCount + lastVisiblePosition / span;
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    // A linear list has one item per row, so the item position is used unchanged.
                    lastVisiblePosition = lm.findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                }
            }
        }
        // Staggered grids, other layout managers, a missing layout manager and a gone host all
        // give 0.
        return lastVisiblePosition;
    }

    private int firstVisiblePosition() {
        if(isHostGone())return 0;
        int firstPosition = 0;
        if(container instanceof ListView) {
            ListView listView = (ListView) container;
            firstPosition = listView.getFirstVisiblePosition();
        }else if(container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof GridLayoutManager) {
                    // Grid positions are turned into row indexes, ads taking a full row
                    GridLayoutManager gm = (GridLayoutManager) layoutManager;
                    int firstItem = gm.findFirstVisibleItemPosition();
                    firstPosition = firstItem + 1;
                    int span = spanCount();
                    if (span == 1) {
                        firstPosition/=span;
                    } else {
                        // Same conversion as in lastVisiblePosition, starting from the first
                        // visible item.
                        int adCount = countAdsBefore(firstItem);
                        if(firstPosition - adCount > 0){
                            firstPosition -= adCount;
                        }
                        firstPosition = adCount+firstPosition/span;
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    firstPosition = lm.findFirstVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                }
            }
        }
        return firstPosition;
    }

    private int adStep() {
        return NativeAdSwitchConfig.getInstance().getGalleryIntervalLine(adScene) + 1;
    }

    private int itemCount(){
        // Adapter item count; it is 0 when the container is neither list type or has no adapter.
        int itemCount = 0;
        if(container instanceof ListView) {
            ListView listView = (ListView) container;
            ListAdapter adapter= listView.getAdapter();
            if(adapter!=null){
                itemCount = adapter.getCount();
            }
        }
        if(container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter!=null){
                itemCount = adapter.getItemCount();
            }
        }
        return itemCount;
    }

    private int spanCount() {
        // A gone host gives 0, a ListView or a linear RecyclerView gives 1, and grids give their
        // span count.
        if(isHostGone())return 0;
        int spanCount = 1;
        if(container instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) container;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gm = (GridLayoutManager) layoutManager;
                    spanCount = gm.getSpanCount();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) layoutManager;
                    spanCount = sgm.getSpanCount();
                }
            }
        }
        return spanCount;
    }

    // When last is set the loaded ad replaces the one at the pending position
    private List<NativeAd> fetchAds(final int count, final boolean last) {
        // Returns null when the host is gone; otherwise it returns a list that fills as onAdLoaded
        // runs.
        if(isHostGone())return null;
        NativeAdConfig config = NativeAdConfig.getInstance(context);
        String strategy = config.getAdStrategy(placementKey);
        String adPid = config.getAdPid(placementKey);
        final List<NativeAd> ads = new ArrayList<>();
        // Asks for count ads with images prefetched, using the placement's strategy and pid from
        // NativeAdConfig.
        NativeAdRequest mRequestParameters = new NativeAdRequest.Builder(NativeAdType.NATIVE_TYPE_156_100).setCount(count).setPrefetchImages(true).build();
        MediationNativeAdLoader mAdLoader = new MediationNativeAdLoader(context.getApplicationContext(), adPid, strategy, mRequestParameters);
        mAdLoader.setListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd mNativeAd, boolean success) {
                if(adList!=null) {
                    // adList keeps every ad for release, whichever path it takes below.
                    adList.add(mNativeAd);
                }
                // Holds only this request's ads; each newly loaded ad is placed on its own.
                ads.add(mNativeAd);
                // A replacement goes to the clicked ad's index and overwrites it in adMap;
                // loadedPositions is left unchanged.
                if(last) {
                    if (pendingPosition != null) {
                        dispatchAdLoaded(pendingPosition.intValue(), mNativeAd);
                        if (adMap != null) adMap.put(pendingPosition, mNativeAd);
                    }
                }else{
                    // Every new ad is shown as last, so each one reaches the listener with showNow
                    // true.
                    showAd(mNativeAd, true);
                }
                mNativeAd.setEventListener(new NativeAdEventListener() {
                    @Override
                    public void onImpressed() {
                        // firstLoad is shared by all of this loader's ads, so the daily count
                        // rises once per loader; the last-time key is updated on every impression.
                        if (firstLoad) {
                            firstLoad = false;
                            AdRecordStore.incrementCount(CameraApp.getGlobalContext(),
                                    adScene + AdRecordStore.ANY_DAY_COUNT_KEY);
                        }
                        AdRecordStore.recordTimeNow(CameraApp.getGlobalContext(),
                                adScene + AdRecordStore.ANY_DAY_LAST_TIME_KEY);
                    }

                    @Override
                    public void onClicked() {
                        // Clicks rejected by ClickFilter neither notify the listener nor request a
                        // replacement.
                        if(!ClickFilter.isClickAllowed()){
                            return;
                        }
                        if (listener != null) {
                            listener.onBatchClosed();
                            // An ad not in adMap, such as one dropped while scrolling, gets no
                            // replacement.
                            Pair<Integer, NativeAd> entry = findAdEntry(mNativeAd);
                            if (entry != null && !isHostGone()) {
                                pendingPosition = entry.first;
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
            public void onAdFailed(AdErrorCode errorCode, AdRequestInfo info) {
            }

            @Override
            public void onAdRequested(AdRequestInfo info) {
            }

        });
        mAdLoader.load();
        pendingAdCount--;
        return ads;
    }

    private Pair<Integer,NativeAd> findAdEntry(final NativeAd ad){
        // Linear scan that compares by reference; it returns null when the ad is not cached or the
        // map was released.
        if(adMap == null)return null;
        for(int position : adMap.keySet()){
            NativeAd candidate = adMap.get(position);
            if(candidate == ad){
                return new Pair<>(position,ad);
            }
        }
        return null;
    }

    private boolean canLoadAds() {
        // Checks run in order: scene and placement key, the strict switch, a show cap of 0, the
        // daily count against the cap, then the request interval.
        if (adScene == 0 || TextUtils.isEmpty(placementKey)) {
            return false;
        }
        NativeAdSwitchConfig switchConfig = NativeAdSwitchConfig.getInstance();
        if (!switchConfig.isEnabledStrict(adScene)) {
            return false;
        }
        int maxShow = switchConfig.getMaxShowNumCapped(adScene);
        if (maxShow == 0) {
            return false;
        }
        int daily = AdRecordStore.getDailyCount(context, adScene + AdRecordStore.ANY_DAY_COUNT_KEY);
        if (daily >= maxShow) {
            return false;
        }
        long interval = switchConfig.getRequestIntervalCapped(adScene);
        long last = AdRecordStore.getLastTime(context, adScene + AdRecordStore.ANY_LAST_TIME_KEY, 0L);
        // Example: an interval of 30000 ms with the last request 10 s ago gives false; with no
        // stored time, the default 0 makes the elapsed time the full clock value, so the check
        // passes.
        return Math.abs(System.currentTimeMillis() - last) >= interval;
    }

    private boolean isAdValid(final NativeAd ad) {
        // Valid only when isDestroyed(), isImpressed() and isExpired() all return false.
        return !ad.isDestroyed() && !ad.isImpressed() && !ad.isExpired();
    }

    private void reportReturn(int count) {
        // Logs, as text and under the scene label, the number of ads still valid at release.
        StatsReporter.logEvent("gallery_ad_return", sceneName
                , "" + count, null);
    }

    private String sceneNameFor(int scene) {
        if (scene == 42) {
            return "all";
        }
        return "albums";
    }

    private boolean isHostGone() {
        // Gone when context or container is null, or when the Activity of context, else of the
        // container's context, is finishing; a non-Activity context counts as alive.
        if(context == null)return true;
        if(container == null)return true;
        if(context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }else if(container.getContext() instanceof Activity){
            return ((Activity) container.getContext()).isFinishing();
        }else{
            return false;
        }
    }

    public void release() {
        // Scroll listeners are removed first, so no idle event starts a fetch while state is being
        // cleared.
        unbindScrollListener();
        if (adList != null) {
            int validCount = 0;
            for (final NativeAd ad : adList) {
                if(ad==null){
                    continue;
                }
                // Valid ads only lose their listener and are counted in the report. Others are
                // also detached from their view, and destroy() is called on them.
                if (isAdValid(ad)) {
                    validCount++;
                    ad.setEventListener((NativeAdEventListener) null);
                } else {
                    ad.setEventListener((NativeAdEventListener) null);
                    ad.registerView((View) null);
                    ad.destroy();
                }
            }
            // Reported even when no ad is valid, with a count of 0.
            reportReturn(validCount);
            adList.clear();
            adList = null;
        }
        if (loadedPositions != null) {
            loadedPositions.clear();
            loadedPositions = null;
        }
        if( shownPositions != null){
            shownPositions.clear();
            shownPositions = null;
        }
        if(adMap != null){
            adMap.clear();
            adMap = null;
        }
        listener = null;
        adConfigKey = null;
        placementKey = null;
        // With context null, isHostGone returns true, so binding, fetching and visible-position
        // lookups stop.
        context = null;
    }
}
