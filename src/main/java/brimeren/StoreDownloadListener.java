package brimeren;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.store.StoreChangedEvent;

import org.greenrobot.eventbus.EventBus;
import kotlin.Unit;

/**
 * Wraps the caller's DownloadCallback, which may be null. It clamps progress, records the item,
 * reports stats, posts the downloaded event and refunds credits on error.
 */
public final class StoreDownloadListener implements DownloadCallback {
    private long startTime;
    final DownloadCallback callback;
    final Context context;
    final String page;
    final StickerMaterial storeBean;


    StoreDownloadListener(DownloadCallback downloadCallback, StickerMaterial storeBean, Context context, String str) {
        this.callback = downloadCallback;
        this.storeBean = storeBean;
        this.context = context;
        this.page = str;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public void onStart() {
        DownloadCallback downloadCallback = this.callback;
        if (downloadCallback != null) {
            downloadCallback.onStart();
        }
        // Durations reported on completion and error are measured from this point.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
        // Progress is clamped to 0..100 before forwarding; for example -5 becomes 0 and 130
        // becomes 100.
        if (progress < 0) {
            DownloadCallback downloadCallback = this.callback;
            if (downloadCallback != null) {
                downloadCallback.onProgress(0);
                return;
            }
            return;
        }
        if (progress > 100) {
            DownloadCallback downloadCallback2 = this.callback;
            if (downloadCallback2 != null) {
                downloadCallback2.onProgress(100);
                return;
            }
            return;
        }
        DownloadCallback downloadCallback3 = this.callback;
        if (downloadCallback3 != null) {
            downloadCallback3.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(final String str) {
        // Topic 1100000 is face swap, which must unpack and verify before completion. Every other
        // topic is saved and reported at once.
        if (this.storeBean.getTopicId() != 1100000) {
            StoreRecordManager.INSTANCE.saveStore(this.context, str, this.storeBean);
            StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, "200", this.page);
            EventBus.getDefault().post(new StoreChangedEvent(this.storeBean.getTopicId()));
            // A final 100 is sent before onSuccess so listeners show a full bar even if the last
            // reported progress was lower.
            DownloadCallback downloadCallback = this.callback;
            if (downloadCallback != null) {
                downloadCallback.onProgress(100);
            }
            DownloadCallback downloadCallback2 = this.callback;
            if (downloadCallback2 != null) {
                downloadCallback2.onSuccess(str);
                return;
            }
            return;
        }
        // Face swap packs are archives: unpack in the background, then verify on the UI thread
        Task.callInBackground(new TempFileCallable(str)).continueWith(new Continuation<Unit, Object>() {
            @Override // bolts.Continuation
            public Object then(Task<Unit> job) {
                handleResult(job);
                return Unit.INSTANCE;
            }

            public final void handleResult(Task<Unit> task) {
                String fileTemp = FaceResourceUtils.INSTANCE.getUnzipDir(str).getAbsolutePath();
                FaceResourceUtils faceResourceUtils = FaceResourceUtils.INSTANCE;
                if (!task.isFaulted() && faceResourceUtils.isFaceResourceReady(fileTemp)) {
                    StoreRecordManager.INSTANCE.saveStore(StoreDownloadListener.this.context, str, StoreDownloadListener.this.storeBean);
                    StatisticsReporter.reportDownloadResult(StoreDownloadListener.this.context, Integer.valueOf(StoreDownloadListener.this.storeBean.getTopicId()), StoreDownloadListener.this.storeBean.getStickerId(), System.currentTimeMillis() - StoreDownloadListener.this.getStartTime(), "200", StoreDownloadListener.this.page);
                    EventBus.getDefault().post(new StoreChangedEvent(StoreDownloadListener.this.storeBean.getTopicId()));
                    DownloadCallback downloadCallback3 = StoreDownloadListener.this.callback;
                    if (downloadCallback3 != null) {
                        downloadCallback3.onProgress(100);
                    }
                    DownloadCallback downloadCallback4 = StoreDownloadListener.this.callback;
                    if (downloadCallback4 != null) {
                        downloadCallback4.onSuccess(str);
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

    /**
     * The status code is reported as a string. The refund condition mirrors the charge condition
     * in StoreDownloadHelper.download, but always uses the "store_list_page" scene name.
     */
    @Override
    public void onError(DownloadInfo downloadInfo) {
        StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, String.valueOf(downloadInfo.mStatus), this.page);
        if (CreditManager.impl.isCreditEnabled() && this.storeBean.getPrice() > 0) {
            CreditManager.ConsumeScene mConsumeId = CreditManager.impl.getConsumeSceneFor(Integer.valueOf(this.storeBean.getTopicId()));
            CreditManager.impl.rollbackConsume(mConsumeId, "store_list_page", this.storeBean.getPrice());
        }
        DownloadCallback downloadCallback = this.callback;
        if (downloadCallback != null) {
            downloadCallback.onError(downloadInfo);
        }
    }
}
