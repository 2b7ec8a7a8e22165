/*
 * Tracks one store download started through the dialog-only flow, which has no progress button.
 * onStart must come first, because every reported duration is measured from its timestamp. A
 * successful download is saved to the store record, the dialog is set to 100, a StoreChangedEvent
 * is posted and result "200" is reported. Topic 1100000 is first unzipped in the background and
 * then checked on the UI thread. Failures, including that check, end in onError, which completes
 * the dialog, reports the status and refunds coins for paid items.
 */
package brimeren;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.store.StoreChangedEvent;
import com.fennomex.camera.lite.store.view.StoreDownloadDialog;

import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class StoreDownloadCallback implements DownloadCallback {

    /**
     * Set in onStart. It stays 0 if onStart never runs, which makes every reported duration the
     * full epoch time.
     */
    private long startTime;

    final StoreDownloadDialog dialog;
    final StickerMaterial storeBean;
    final Context context;
    final String source;

    StoreDownloadCallback(StoreDownloadDialog storeDownloadDialog, StickerMaterial storeBean, Context context, String str) {
        this.dialog = storeDownloadDialog;
        this.storeBean = storeBean;
        this.context = context;
        this.source = str;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public void onStart() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
        // Progress goes straight to the dialog, and no state is kept here.
        this.dialog.updateProgress(progress);
    }

    @Override
    public void onSuccess(String filePath) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        // Topic 1100000 is unpacked and checked before it counts as complete, while other topics
        // are saved at once. If unzip throws, the failure path runs with status -4.
        if (this.storeBean.getTopicId() == 1100000) {
            // Unpack in the background, then verify the unpacked files on the UI thread
            bolts.Task.callInBackground(new PrepareTempFileTask(filePath)).continueWith(new Continuation<Object, Object>() {
                public Object then(Task<Object> task) {
                    handleTempFile(task);
                    return Unit.INSTANCE;
                }

                public final void handleTempFile(Task<Object> it) {
                    // Readiness is checked in the unzip directory derived from the archive path.
                    String absolutePath = FaceResourceUtils.INSTANCE.getUnzipDir(filePath).getAbsolutePath();
                    // Both a faulted unzip task and an incomplete directory skip the save and fall
                    // through to the error built below.
                    if (!it.isFaulted() && FaceResourceUtils.INSTANCE.isFaceResourceReady(absolutePath)) {
                        StoreRecordManager.INSTANCE.saveStore(context, filePath, storeBean);
                        dialog.updateProgress(100);
                        EventBus.getDefault().post(new StoreChangedEvent(storeBean.getTopicId()));
                        // getStartTime reads the enclosing callback's field, because this code
                        // runs later in an inner class on the UI thread.
                        StatisticsReporter.reportDownloadResult(context, Integer.valueOf(storeBean.getTopicId()), storeBean.getStickerId(), System.currentTimeMillis() - getStartTime(), "200", source);
                        return;
                    }
                    // onError is this callback's own method, so dialog completion, the report of
                    // "-4" and any refund follow the same path as a network failure.
                    DownloadInfo info = new DownloadInfo();

                    info.mStatus = -4;
                    onError(info);
                }
            }, bolts.Task.UI_THREAD_EXECUTOR);
        } else {
            // Other topics are not unpacked; the downloaded file is recorded as it is.
            StoreRecordManager.INSTANCE.saveStore(this.context, filePath, this.storeBean);
            this.dialog.updateProgress(100);
            EventBus.getDefault().post(new StoreChangedEvent(this.storeBean.getTopicId()));
            StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, "200", this.source);
        }
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        // The status code is reported as the result string. For paid items, the coins are then
        // refunded under the same condition that was checked before the download.
        Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
        this.dialog.showCompleteState();
        StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, String.valueOf(downloadInfo.mStatus), this.source);
        if (CreditManager.impl.isCreditEnabled() && this.storeBean.getPrice() > 0) {
            CreditManager.impl.rollbackConsume(CreditManager.impl.getConsumeSceneFor(this.storeBean.getTopicId()), "store_list_page", this.storeBean.getPrice());
        }
    }
}
