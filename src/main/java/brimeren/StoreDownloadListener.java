/*
 * Adapts download events for one store item before forwarding them to an optional caller callback.
 * onStart records the start time used for the elapsed time in every result report, and onProgress
 * clamps values to 0–100. On success it saves the item record, reports "200", posts a
 * StoreChangedEvent and sends a final 100 before onSuccess; topic 1100000 first unzips on a
 * background thread and checks the result on the UI thread. onError reports the status and rolls
 * back credits for paid items.
 */
package brimeren;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.store.StoreChangedEvent;

import org.greenrobot.eventbus.EventBus;
import kotlin.Unit;

public final class StoreDownloadListener implements DownloadCallback {
    /**
     * Wall-clock milliseconds taken in onStart; subtracted from the current time in each
     * reportDownloadResult call.
     */
    private long startTime;
    final DownloadCallback callback;
    final Context context;
    final String page;
    final StickerMaterial storeBean;


    StoreDownloadListener(DownloadCallback callback, StickerMaterial storeBean, Context context, String page) {
        this.callback = callback;
        this.storeBean = storeBean;
        this.context = context;
        this.page = page;
    }

    /**
     * Lets the anonymous continuation in onSuccess, which runs later on the UI thread, read the
     * start time.
     */
    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public void onStart() {
        DownloadCallback callback = this.callback;
        if (callback != null) {
            callback.onStart();
        }
        // The time is taken after the caller's onStart returns, so time spent in that callback is
        // not counted.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
        // Example: -5 is forwarded as 0 and 130 as 100; values from 0 to 100 pass through
        // unchanged.
        if (progress < 0) {
            DownloadCallback callback = this.callback;
            if (callback != null) {
                callback.onProgress(0);
                return;
            }
            return;
        }
        if (progress > 100) {
            DownloadCallback callback = this.callback;
            if (callback != null) {
                callback.onProgress(100);
                return;
            }
            return;
        }
        DownloadCallback callback = this.callback;
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(final String path) {
        // Any topic except 1100000 is treated as ready straight away at the downloaded path.
        if (this.storeBean.getTopicId() != 1100000) {
            StoreRecordManager.INSTANCE.saveStore(this.context, path, this.storeBean);
            StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, "200", this.page);
            EventBus.getDefault().post(new StoreChangedEvent(this.storeBean.getTopicId()));
            // A final 100 is sent before onSuccess so listeners show a full bar even if the last
            // reported progress was lower.
            DownloadCallback callback = this.callback;
            if (callback != null) {
                callback.onProgress(100);
            }
            callback = this.callback;
            if (callback != null) {
                callback.onSuccess(path);
                return;
            }
            return;
        }
        // Face swap packs are archives: unpack in the background, then verify on the UI thread
        Task.callInBackground(new UnzipTask(path)).continueWith(new Continuation<Unit, Object>() {
            @Override // bolts.Continuation
            public Object then(Task<Unit> job) {
                handleResult(job);
                return Unit.INSTANCE;
            }

            public final void handleResult(Task<Unit> task) {
                // The unzip folder is derived from path; readiness is only checked when the
                // background unzip did not fault.
                String fileTemp = FaceResourceUtils.INSTANCE.getUnzipDir(path).getAbsolutePath();
                if (!task.isFaulted() && FaceResourceUtils.INSTANCE.isFaceResourceReady(fileTemp)) {
                    // Same save, report, event and progress-then-success sequence as the direct
                    // branch, run here on the UI thread.
                    StoreRecordManager.INSTANCE.saveStore(StoreDownloadListener.this.context, path, StoreDownloadListener.this.storeBean);
                    StatisticsReporter.reportDownloadResult(StoreDownloadListener.this.context, Integer.valueOf(StoreDownloadListener.this.storeBean.getTopicId()), StoreDownloadListener.this.storeBean.getStickerId(), System.currentTimeMillis() - StoreDownloadListener.this.getStartTime(), "200", StoreDownloadListener.this.page);
                    EventBus.getDefault().post(new StoreChangedEvent(StoreDownloadListener.this.storeBean.getTopicId()));
                    DownloadCallback callback = StoreDownloadListener.this.callback;
                    if (callback != null) {
                        callback.onProgress(100);
                    }
                    callback = StoreDownloadListener.this.callback;
                    if (callback != null) {
                        callback.onSuccess(path);
                        return;
                    }
                    return;
                }
                // A failed unpack or an unpacked resource that is not ready goes through onError with status -4. This
                // reports "-4" and refunds like any other failure.
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.mStatus = -4;
                StoreDownloadListener.this.onError(downloadInfo);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        // The download's own mStatus is reported as text, with the same elapsed-time measure used
        // on success.
        StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, String.valueOf(downloadInfo.mStatus), this.page);
        // The refund uses the same condition as the charge in StoreDownloadHelper.download,
        // credits enabled and a price above zero, and is sent with the fixed page
        // "store_list_page" instead of this.page.
        if (CreditManager.impl.isCreditEnabled() && this.storeBean.getPrice() > 0) {
            CreditManager.ConsumeScene mConsumeId = CreditManager.impl.getConsumeSceneFor(Integer.valueOf(this.storeBean.getTopicId()));
            CreditManager.impl.rollbackConsume(mConsumeId, "store_list_page", this.storeBean.getPrice());
        }
        // The caller's onError runs only after the report and any refund.
        DownloadCallback callback = this.callback;
        if (callback != null) {
            callback.onError(downloadInfo);
        }
    }
}
