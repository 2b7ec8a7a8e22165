/*
 * Entry point for downloading a store item. download first lets the feature gate cancel the
 * request, then either downloads at once (credits off or a free item) or charges credits through
 * CreditManager and downloads from StoreCreditCallback when the charge succeeds. startDownload
 * runs ResourceDownloader with a StoreDownloadListener that wraps the caller's callback.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.credit.CreditManager;

public final class StoreDownloadHelper {
    public static final StoreDownloadHelper INSTANCE;

    private StoreDownloadHelper() {
    }

    static {
        StoreDownloadHelper instance = new StoreDownloadHelper();
        INSTANCE = instance;
    }

    // Accessor used by StoreCreditCallback to start the download once credits are settled
    public static final void downloadWith(StoreDownloadHelper storeDownloadHelper, Context context, StickerMaterial storeBean, String page, DownloadCallback downloadCallback) {
        storeDownloadHelper.startDownload(context, storeBean, page, downloadCallback);
    }

    public final void download(Context context, StickerMaterial storeBean, String page, DownloadCallback callback) {
        if (FeatureGateHolder.INSTANCE.getInterceptor().intercept(context, "download_page")) {
            return;
        }
        if (!CreditManager.impl.isCreditEnabled() || storeBean.getPrice() <= 0) {
            startDownload(context, storeBean, page, callback);
            return;
        }
        // The consume scene is chosen by topic id, and a null page is sent as an empty string.
        CreditManager.ConsumeScene mConsumeId = CreditManager.impl.getConsumeSceneFor(Integer.valueOf(storeBean.getTopicId()));
        if (context instanceof Activity) {
            CreditManager.impl.consumeForDownload((Activity) context, mConsumeId, new StoreCreditCallback(context, storeBean, page, callback), page != null ? page : "", "download", storeBean.getPrice());
            return;
        }
        // Without an Activity the item downloads without any charge; when StickerDownloader.DEBUG
        // is set, the exception is thrown after the download has already started.
        startDownload(context, storeBean, page, callback);
        if (StickerDownloader.DEBUG) {
            throw new IllegalStateException("context must be activity");
        }
    }

    private final void startDownload(Context context, StickerMaterial storeBean, String page, DownloadCallback callback) {
        new ResourceDownloader(context).download(storeBean.getOrigin(), storeBean.getStickerId(), storeBean.getTopicId(), new StoreDownloadListener(callback, storeBean, context, page));
    }
}
