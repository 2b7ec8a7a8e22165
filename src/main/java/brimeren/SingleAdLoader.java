/*
 * Requests one native ad as soon as it is constructed and again on each loadAd(), and passes the
 * ad to an AdLoadCallback. A request is skipped, with onAdStart() reported instead, when the
 * AdConfig condition holds or when isRequestAllowed() rejects the position by its switch, daily
 * limit or request interval. Request time and impression count are stored in AdRecordStore under
 * keys built from positionId, and the next isRequestAllowed() reads those values.
 */
package brimeren;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.MediationNativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdRequest;

import java.util.ArrayList;
import java.util.List;

public class SingleAdLoader {


    private Context context;
    private AdLoadCallback listener;
    private int positionId;
    private List<NativeAd> ads;
    private String cacheKey;
    private String adUnitId;

    public SingleAdLoader(Context context, int positionId, String adUnitId, AdLoadCallback listener) {
        this.context = context;
        this.positionId = positionId;
        this.adUnitId = adUnitId;
        this.cacheKey = AdPlacementConfig.getInstance(context).getTrackingId(adUnitId);
        this.ads = new ArrayList<>();
        this.listener = listener;
        // Needs AdConfig's condition to be set before construction, since requestAd calls check()
        // on it right away.
        requestAd();
    }


    private void requestAd() {
        // A true condition skips the request entirely; the callback gets onAdStart() in both skip
        // paths.
        if (AdConfig.getCondition().check()) {
            if (listener != null) {
                listener.onAdStart();
            }
            return;
        }
        if (!isRequestAllowed()) {
            if (listener != null) {
                listener.onAdStart();
            }
            return;
        }

        String adStrategy = NativeAdConfig.getInstance(context).getAdStrategy(adUnitId);
        String adPid = NativeAdConfig.getInstance(context).getAdPid(adUnitId);
        NativeAdRequest mRequest = new NativeAdRequest.Builder(NativeAdType.NATIVE_TYPE_156_100).setCount(1).setPrefetchImages(true).build();
        MediationNativeAdLoader mAdLoader = new MediationNativeAdLoader(context.getApplicationContext(), adPid, adStrategy, mRequest);
        mAdLoader.setListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad, boolean b) {
                ad.setEventListener(new NativeAdEventListener() {
                    @Override
                    public void onImpressed() {
                        // Each impression adds to the daily count that isRequestAllowed() compares
                        // with getMaxShowNum.
                        AdRecordStore.recordTimeAndCount(context, positionId + AdRecordStore.ANY_DAY_COUNT_KEY, positionId + AdRecordStore.ANY_DAY_LAST_TIME_KEY);
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
                // The ad is stored so release() can call destroy() on it. The listener then receives it.
                ads.add(ad);
                if (listener != null) {
                    listener.onAdReceived(ad);
                }
            }

            @Override
            public void onAdRequested(AdRequestInfo adOrder) {
            }

            @Override
            public void onAdFailed(AdErrorCode errorCode, AdRequestInfo adOrder) {
                Log.d("HulkSingleAdHelper", "请求原生广告失败");
            }
        });
        mAdLoader.load();
        // The time is recorded when the request starts, not when an ad arrives, so the interval
        // counts from the request.
        AdRecordStore.recordTimeNow(context, positionId + AdRecordStore.ANY_LAST_TIME_KEY);

    }

    /**
     * Checks in order: a non-zero position and a non-empty unit id, the position's switch, a
     * non-zero max count, a daily count below that max, and a gap since the last request of at
     * least getRequestInterval.
     */
    private boolean isRequestAllowed() {
        if (positionId == 0 || TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        NativeAdSwitchConfig config = NativeAdSwitchConfig.getInstance();

        if (!config.isEnabled(positionId)) {
            return false;
        }
        final int requestNum = config.getMaxShowNum(positionId);
        if (requestNum == 0) {
            return false;
        }

        if (AdRecordStore.getDailyCount(context, positionId + AdRecordStore.ANY_DAY_COUNT_KEY) >= requestNum) {
            return false;
        }

        final long requestInterval = NativeAdSwitchConfig.getInstance().getRequestInterval(positionId);
        // With no stored time, the default 0 makes the gap the whole current epoch time, so the
        // first request passes the interval check.
        long lastTime = AdRecordStore.getLastTime(context, positionId + AdRecordStore.ANY_LAST_TIME_KEY, 0L);
        // Math.abs also refuses a last time that lies less than the interval in the future. For
        // example, an interval of 60000 and a request 30000 ms ago give 30000 < 60000, so the
        // request is refused.
        if (Math.abs(System.currentTimeMillis() - lastTime) < requestInterval) {
            return false;
        }
        return true;
    }

    public void loadAd() {
           requestAd();
    }

    /**
     * Detaches the listener and calls destroy() on every stored ad before clearing the list.
     */
    public void release(){
        listener = null;
        if (ads != null) {
            for (NativeAd ad : ads) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            ads.clear();
        }
    }
}
