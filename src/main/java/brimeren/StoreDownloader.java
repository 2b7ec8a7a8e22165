/*
 * Starts store item downloads through one shared instance, in two parallel flows: one with only a
 * progress dialog and one that also drives a LargeProgressButton. Each public entry first asks the
 * feature gate whether the download limit is reached, and throws DownloadLimitException if it is.
 * Paid items with credit enabled are charged first, and the matching credit callback calls back
 * into the internal method once coins are granted. Every other item goes straight to the internal
 * method. The internal methods build and show the dialog, report the start, and hand a callback to
 * a new ResourceDownloader.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.credit.CreditCallback;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.store.view.LargeProgressButton;
import com.fennomex.camera.lite.store.view.StoreDownloadDialog;
import kotlin.jvm.internal.Intrinsics;

public final class StoreDownloader {

    public static final StoreDownloader instance = new StoreDownloader();

    private StoreDownloader() {
    }

    public final void download(Context context, StickerMaterial storeBean, String source, String pageName, RecyclerView.Adapter<?> solidStoreTopicItemAdapter) throws DownloadLimitException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(storeBean, "storeBean");
        Intrinsics.checkParameterIsNotNull(solidStoreTopicItemAdapter, "solidStoreTopicItemAdapter");
        // The check runs before any charge or dialog, so a caller at the limit gets the exception
        // with nothing shown.
        if (FeatureGateHolder.INSTANCE.getGate().isLimitReached(context, "download_page")) {
            throw new DownloadLimitException();
        }
        // Free items, or a false result from isCreditEnabled, skip the coin step and
        // download at once.
        if (!CreditManager.impl.isCreditEnabled() || storeBean.getPrice() <= 0) {
            downloadInternal(context, storeBean, pageName, source);
        } else {
            // The consume scene comes from the topic id; the refund on failure derives the same
            // scene again.
            CreditManager.ConsumeScene scene = CreditManager.impl.getConsumeSceneFor(storeBean.getTopicId());
            if (context instanceof Activity) {
                // The download is deferred to CreditGrantedDownload, which starts it only after a
                // successful grant.
                CreditManager.impl.consumeForDownload((Activity) context, scene, (CreditCallback) new CreditGrantedDownload(context, storeBean, pageName, source), "store_list_page", "download", storeBean.getPrice());
            } else {
                // A non-Activity context downloads without the coin step. With
                // StickerDownloader.DEBUG set it then throws, after the download has already
                // started.
                downloadInternal(context, storeBean, pageName, source);
                if (StickerDownloader.DEBUG) {
                    throw new IllegalStateException("context must be activity");
                }
            }
        }
    }

    void downloadInternal(Context context, StickerMaterial storeBean, String pageName, String source) {
        // A new dialog is created on each call. Its close listener, item, action listener and
        // banner are all set before show.
        StoreDownloadDialog dialog = new StoreDownloadDialog(context, null);
        dialog.setCloseListener((StoreDownloadDialog.OnDialogCloseListener) new DownloadStartListener(context));
        dialog.setItem(storeBean.getTopicId(), storeBean.getStickerId());
        dialog.setActionListener((StoreDownloadDialog.OnDownloadActionListener) new DownloadFailureListener(context, storeBean));
        String banner = storeBean.getBanner();
        dialog.loadBanner(banner);
        dialog.show();
        String str = source;
        // The start is reported before the transfer begins, so each attempt that gets this far has
        // a start event.
        StatisticsReporter.reportDownloadStart(context, storeBean.getTopicId(), pageName, storeBean.getStickerId(), str);
        ResourceDownloader downloader = new ResourceDownloader(context);
        String origin = storeBean.getOrigin();
        String stickerId = storeBean.getStickerId();
        int topicId = storeBean.getTopicId();
        // From here the callback owns the dialog: it updates progress, marks completion and
        // reports the result.
        DownloadCallback callback = (DownloadCallback) new StoreDownloadCallback(dialog, storeBean, context, str);
        downloader.download(origin, stickerId, topicId, callback);
    }

    public final void downloadWithButton(Context context, StickerMaterial storeBean, String source, String pageName, LargeProgressButton button) throws DownloadLimitException {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(storeBean, "storeBean");
        if (FeatureGateHolder.INSTANCE.getGate().isLimitReached(context, "download_page")) {
            throw new DownloadLimitException();
        }
        // Same limit and charge logic as in download, but routed to the button flow and to
        // CreditGrantedButtonDownload.
        if (!CreditManager.impl.isCreditEnabled() || storeBean.getPrice() <= 0) {
            downloadInternalWithButton(context, storeBean, pageName, button, source);
        } else {
            CreditManager.ConsumeScene scene = CreditManager.impl.getConsumeSceneFor(storeBean.getTopicId());
            if (context instanceof Activity) {
                CreditManager.impl.consumeForDownload((Activity) context, scene, (CreditCallback) new CreditGrantedButtonDownload(context, storeBean, pageName, button, source), "store_list_page", "download", storeBean.getPrice());
            } else {
                downloadInternalWithButton(context, storeBean, pageName, button, source);
                if (StickerDownloader.DEBUG) {
                    throw new IllegalStateException("context must be activity");
                }
            }
        }
    }

    void downloadInternalWithButton(Context context, StickerMaterial storeBean, String pageName, LargeProgressButton button, String source) {
        StoreDownloadDialog dialog = new StoreDownloadDialog(context, null);
        dialog.setCloseListener((StoreDownloadDialog.OnDialogCloseListener) new ButtonDownloadStartListener(context));
        dialog.setItem(storeBean.getTopicId(), storeBean.getStickerId());
        dialog.setActionListener((StoreDownloadDialog.OnDownloadActionListener) new ButtonDownloadFailureListener(context, storeBean));
        String banner = storeBean.getBanner();
        dialog.loadBanner(banner);
        dialog.show();
        // The button may be null, so its status is set only when it exists, and before the
        // transfer starts.
        if (button != null) {
            button.setStatus(7);
        }
        String str = source;
        StatisticsReporter.reportDownloadStart(context, storeBean.getTopicId(), pageName, storeBean.getStickerId(), str);
        ResourceDownloader downloader = new ResourceDownloader(context);
        String origin = storeBean.getOrigin();
        String stickerId = storeBean.getStickerId();
        int topicId = storeBean.getTopicId();
        // ButtonDownloadCallback also receives the button so that it can update it on success or
        // failure.
        DownloadCallback callback = (DownloadCallback) new ButtonDownloadCallback(dialog, storeBean, context, button, str);
        downloader.download(origin, stickerId, topicId, callback);
    }
}
