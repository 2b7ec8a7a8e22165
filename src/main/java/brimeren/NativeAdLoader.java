/*
 * Loads native ads for one ad unit and position and passes each one to an AdListener on the UI
 * thread. fetchAd asks the mediation loader for one ad, adds the result to adList and calls
 * handleAd. handleAd inserts the first ad at a position taken from NativeAdSwitchConfig and
 * reports each later ad as a replacement at that same position, which it tracks in loadedCount.
 * loadAd records the request time, impressions update a daily count, and a click fetches again.
 * Loading and handling return early while isContextGone() holds, and release() drops the cache and
 * the listener.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import bolts.Task;

import com.fennomex.camera.lite.ad.widget.BaseAdView;
import com.fennomex.camera.lite.ad.widget.LargeBADView;
import com.fennomex.camera.lite.utils.ClickFilter;

import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.MediationNativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class NativeAdLoader {

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    @Deprecated
    public static final Companion Companion = new Companion(null);
    private static String TAG;
    private final String adUnitID;
    private final int positionID;
    private final Context context;
    private AdListener listener;
    /**
     * Every loaded ad is appended here; the field is null after release().
     */
    private List<NativeAd> adList;
    private String cacheKey;
    /**
     * Position where the first ad was inserted, or noIndex (-1) until then; handleAd uses it to
     * choose between insert and replace.
     */
    private int loadedCount;
    private final int noIndex = -1;
    /**
     * Upper bound for the insert position; a value of 0 blocks handleAd and makes canLoad false.
     */
    private int adCount;
    private Runnable onAdLoadedListener;

    /**
     * The size of the ad view that a loader built on a container puts into it.
     */
    public enum AdSize {
        LARGE
    }

    public NativeAdLoader(Context context, int positionID, String adUnitID, AdListener listener) {
        Intrinsics.checkParameterIsNotNull(adUnitID, "adUnitID");
        this.context = context;
        this.positionID = positionID;
        this.adUnitID = adUnitID;
        this.listener = listener;
        this.cacheKey = AdPlacementConfig.getInstance(this.context).getTrackingId(this.adUnitID);
        this.adList = new ArrayList<>();
        // Starts at noIndex so that the first handled ad is inserted, not replaced.
        this.loadedCount = this.noIndex;
    }

    /**
     * A loader for one ad slot: each ad it gets is shown in an ad view of the given size, which it
     * puts into container, and then the listener set by setOnAdLoadedListener runs.
     */
    public NativeAdLoader(Context context, int positionID, String adUnitID, final AdSize size,
                          final ViewGroup container) {
        // The listener is set afterwards because an anonymous class that calls showIn needs the
        // outer instance, which an argument to this(...) cannot refer to.
        this(context, positionID, adUnitID, (AdListener) null);
        // One slot, so handleAd caps the insert position at 1.
        this.adCount = 1;
        // Both callbacks ignore the list position and show the ad in the same container.
        this.listener = new AdListener() {
            @Override
            public void onAdInserted(int positionInList, NativeAd nativeAd) {
                showIn(container, size, nativeAd);
            }

            @Override
            public void onAdReplaced(int positionInList, NativeAd nativeAd) {
                showIn(container, size, nativeAd);
            }
        };
    }

    public final void setOnAdLoadedListener(Runnable onAdLoadedListener) {
        this.onAdLoadedListener = onAdLoadedListener;
    }

    /**
     * Reuses a BaseAdView already at child 0 and only swaps its ad. Otherwise it clears the
     * container and adds a new view of the chosen size, so the container holds a single ad view.
     * The container is then made visible and onAdLoadedListener runs for every ad shown.
     */
    private void showIn(ViewGroup container, AdSize size, NativeAd nativeAd) {
        BaseAdView adView = container.getChildCount() > 0 && container.getChildAt(0) instanceof BaseAdView
                ? (BaseAdView) container.getChildAt(0) : null;
        if (adView == null) {
            switch (size) {
                case LARGE:
                default:
                    adView = new LargeBADView(container.getContext());
            }
            container.removeAllViews();
            container.addView(adView);
        }
        adView.setNativeAd(nativeAd);
        container.setVisibility(android.view.View.VISIBLE);
        if (onAdLoadedListener != null) {
            onAdLoadedListener.run();
        }
    }

    public static final Companion getCompanion() {
        return Companion;
    }

    /**
     * Fetches a new ad and records the request time under the position's last-time key;
     * showCachedAds fetches without recording it.
     */
    public final void loadAd() {
        if (this.isContextGone()) {
            return;
        }
        this.prepare();
        this.fetchAd();
        AdRecordStore.recordTimeNow(this.context, this.positionID + AdRecordStore.ANY_LAST_TIME_KEY);
    }

    /**
     * Hands the last cached ad to handleAd when the cache holds ads. Otherwise,
     * including after release(), it fetches a new ad.
     */
    public final void showCachedAds() {
        if (this.isContextGone()) {
            return;
        }
        if (this.adList != null) {
            List<NativeAd> cached = this.adList;
            if (cached == null) {
                Intrinsics.throwNpe();
            }

            if (!((Collection) cached).isEmpty()) {
                cached = this.adList;
                if (cached == null) {
                    Intrinsics.throwNpe();
                }

                // Only the most recently loaded ad is reused, and handleAd reports it as a
                // replacement once an ad has been inserted.
                this.handleAd(CollectionsKt.last(cached));
                return;
            }
        }

        this.fetchAd();
    }

    /**
     * True when adCount is non-zero and the context counts as present.
     */
    public final boolean canLoad() {
        return this.adCount != 0 && !this.isContextGone();
    }

    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public final void handleAd(final NativeAd nativeAd) {
        Intrinsics.checkParameterIsNotNull(nativeAd, "nativeAd");
        if (this.isContextGone()) {
            return;
        }
        if (this.adCount == 0) {
            return;
        }
        // The insert position is the configured banner position capped at adCount and raised to 0
        // if negative. For example, position 5 with adCount 3 gives 3, and -2 gives 0.
        int bannerPosition = NativeAdSwitchConfig.getInstance().getBannerPosition(this.positionID);
        final Ref.IntRef count = new Ref.IntRef();
        count.element = bannerPosition >= this.adCount ? this.adCount : bannerPosition;
        if (count.element < 0) {
            count.element = 0;
        }

        // Runs the listener call on the UI thread through bolts Task, so callers may be on any
        // thread; loadedCount is read and written on that thread too.
        Task.call(new Callable<Void>() {
            public Void call() {
                this.callInternal();
                return null;
            }

            private Void callInternal() {
                // After the first insert, each further ad replaces the one at loadedCount; the
                // first ad goes to count and fixes loadedCount.
                if (NativeAdLoader.this.loadedCount != NativeAdLoader.this.noIndex) {
                    AdListener adListener = NativeAdLoader.this.listener;
                    if (adListener != null) {
                        adListener.onAdReplaced(NativeAdLoader.this.loadedCount, nativeAd);
                    }
                } else {
                    AdListener adListener = NativeAdLoader.this.listener;
                    if (adListener != null) {
                        adListener.onAdInserted(count.element, nativeAd);
                    }

                    NativeAdLoader.this.loadedCount = count.element;
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Requests one ad with images prefetched, using the strategy and placement id that
     * NativeAdConfig maps from adUnitID, and passes the result to handleAd.
     */
    private final void fetchAd() {
        if (this.isContextGone()) {
            return;
        }
        String adStrategy = NativeAdConfig.getInstance(this.context).getAdStrategy(this.adUnitID);
        String adPid = NativeAdConfig.getInstance(this.context).getAdPid(this.adUnitID);
        NativeAdRequest adRequest = new NativeAdRequest.Builder(NativeAdType.NATIVE_TYPE_156_100).setCount(1).setPrefetchImages(true).build();
        Context appContext = this.context != null ? this.context.getApplicationContext() : null;
        MediationNativeAdLoader adLoader = new MediationNativeAdLoader(appContext, adPid, adStrategy, adRequest);
        adLoader.setListener(new NativeAdLoadListener() {
            public void onAdLoaded(NativeAd ad, boolean isLocal) {
                Intrinsics.checkParameterIsNotNull(ad, "ad");
                NativeAdLoader.getCompanion();
                // adList is null after release(); the ad is then not cached but still goes to
                // handleAd.
                List<NativeAd> ads = NativeAdLoader.this.adList;
                if (ads != null) {
                    ads.add(ad);
                }

                NativeAdLoader.this.handleAd(ad);
                ad.setEventListener(new NativeAdEventListener() {
                    public void onImpressed() {
                        // Records the daily count and time under the position's keys when the ad
                        // is seen.
                        AdRecordStore.recordTimeAndCount(NativeAdLoader.this.context == null ? null : NativeAdLoader.this.context.getApplicationContext(), NativeAdLoader.this.positionID + AdRecordStore.ANY_DAY_COUNT_KEY, NativeAdLoader.this.positionID + AdRecordStore.ANY_DAY_LAST_TIME_KEY);
                    }

                    public void onClicked() {
                        // A click inside the click filter window is ignored. Otherwise the
                        // loader fetches again while a listener is still attached.
                        if (!ClickFilter.isClickAllowed()) {
                            return;
                        }

                        NativeAdLoader.getCompanion();
                        if (NativeAdLoader.this.listener != null) {
                            NativeAdLoader.reloadAd(NativeAdLoader.this);
                        }

                    }

                    public void onDismissed() {
                    }
                });
            }

            // Only logs the request's unit id, placement id, source type and source.
            public void onAdRequested(AdRequestInfo adOrder) {
                if (adOrder != null) {
                    NativeAdLoader.getCompanion();
                    Log.d(NativeAdLoader.TAG, "真正开始请求原生广告 getUnitId = " + adOrder.getUnitId());
                    NativeAdLoader.getCompanion();
                    Log.d(NativeAdLoader.TAG, "真正开始请求原生广告 getAdPlacementId = " + adOrder.getAdPlacementId());
                    NativeAdLoader.getCompanion();
                    Log.d(NativeAdLoader.TAG, "真正开始请求原生广告 getSourceType = " + adOrder.getSourceType());
                    NativeAdLoader.getCompanion();
                    Log.d(NativeAdLoader.TAG, "真正开始请求原生广告 getSource = " + adOrder.getSource());
                }

            }

            // A failed load is not retried and nothing is reported to the listener.
            public void onAdFailed(AdErrorCode errorCode, AdRequestInfo adOrder) {
                Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
                Intrinsics.checkParameterIsNotNull(adOrder, "adOrder");
                NativeAdLoader.getCompanion();
            }
        });
        adLoader.load();
    }

    /**
     * Only an Activity that is not finishing counts as present. A null context, or a Context of
     * any other type, counts as gone and stops loading.
     */
    private final boolean isContextGone() {
        Context current = this.context;
        if (current == null) {
            return true;
        }
        if (current instanceof Activity) {
            return ((Activity) current).isFinishing();
        }
        return true;
    }

    /**
     * Empties and then drops adList and detaches the listener. Later loads still run but reach no
     * listener, and clicks no longer trigger a reload.
     */
    public final void release() {
        this.prepare();
        if (this.adList != null) {
            List<NativeAd> ads = this.adList;
            if (ads == null) {
                Intrinsics.throwNpe();
            }

            ads.clear();
            this.adList = (List<NativeAd>) null;
        }

        if (this.listener != null) {
            this.listener = (AdListener) null;
        }

    }

    /**
     * Static entry for a fresh fetch, used by the click handler.
     */
    public static final void reloadAd(NativeAdLoader loader) {
        loader.fetchAd();
    }

    private final void prepare() {
    }
}
