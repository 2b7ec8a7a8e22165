/*
 * Receives the progress and outcome of one store download started from a progress button, and
 * keeps the dialog, the optional button, the store record and the statistics in step. onStart must
 * run first, because each reported duration is measured from the time it stores. On success the
 * file is saved, the dialog is set to 100, the button moves to its apply state, a
 * StoreChangedEvent is posted and result "200" is reported. Topic 1100000 first goes through a
 * background unzip and a readiness check. Every failure, whether from the transfer or from that
 * check, goes through onError, which refunds coins for paid items and reports the status code.
 */
package brimeren;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.store.StoreChangedEvent;
import com.fennomex.camera.lite.store.view.LargeProgressButton;
import com.fennomex.camera.lite.store.view.StoreDownloadDialog;

import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ButtonDownloadCallback implements DownloadCallback {

    /**
     * Wall-clock millis set by onStart. If onStart never ran it is still 0, and each reported
     * duration then equals the current epoch time.
     */
    private long startTime;

    final StoreDownloadDialog dialog;
    final StickerMaterial storeBean;
    final Context context;
    final LargeProgressButton button;
    final String source;

    ButtonDownloadCallback(StoreDownloadDialog storeDownloadDialog, StickerMaterial storeBean, Context context, LargeProgressButton largeProgressButton, String str) {
        this.dialog = storeDownloadDialog;
        this.storeBean = storeBean;
        this.context = context;
        this.button = largeProgressButton;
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
        this.dialog.updateProgress(progress);
    }

    @Override
    public void onSuccess(String filePath) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        // Topic 1100000 is unpacked and verified before saving. If unzip throws, the failure path
        // runs with status -4.
        if (this.storeBean.getTopicId() == 1100000) {
            // Unpack in the background, then verify the unpacked files on the UI thread
            bolts.Task.callInBackground(new PrepareButtonTempFileTask(filePath)).continueWith(new Continuation<Object, Object>() {
                public Object then(Task<Object> task) {
                    handleTempFile(task);
                    return Unit.INSTANCE;
                }

                public final void handleTempFile(Task<Object> it) {
                    // The readiness check looks in the unzip directory derived from the downloaded
                    // file's path, not at the archive itself.
                    String absolutePath = FaceResourceUtils.INSTANCE.getUnzipDir(filePath).getAbsolutePath();
                    // A faulted task means unzip threw. Both that and a not-ready directory skip
                    // the save and fall through to the error built below.
                    if (!it.isFaulted() && FaceResourceUtils.INSTANCE.isFaceResourceReady(absolutePath)) {
                        StoreRecordManager.INSTANCE.saveStore(context, filePath, storeBean);
                        dialog.updateProgress(100);
                        LargeProgressButton progressButton = button;
                        // The button is optional; when it is null, only the dialog, store record,
                        // event and report are updated.
                        if (progressButton != null) {
                            progressButton.showApplyState();
                        }
                        EventBus.getDefault().post(new StoreChangedEvent(storeBean.getTopicId()));
                        StatisticsReporter.reportDownloadResult(context, Integer.valueOf(storeBean.getTopicId()), storeBean.getStickerId(), System.currentTimeMillis() - getStartTime(), "200", source);
                        return;
                    }
                    // onError here is this callback's own method, so the refund, the button status
                    // and the report of "-4" run just as for a failed transfer.
                    DownloadInfo info = new DownloadInfo();

                    info.mStatus = -4;
                    onError(info);
                }
            }, bolts.Task.UI_THREAD_EXECUTOR);
        } else {
            StoreRecordManager.INSTANCE.saveStore(this.context, filePath, this.storeBean);
            this.dialog.updateProgress(100);
            LargeProgressButton largeProgressButton = this.button;
            if (largeProgressButton != null) {
                largeProgressButton.showApplyState();
            }
            EventBus.getDefault().post(new StoreChangedEvent(this.storeBean.getTopicId()));
            StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, "200", this.source);
        }
        // Runs after either branch and on the calling thread. For topic 2000000 a report request
        // is sent with the item's file path, or the literal "null" when it has none, and its
        // replies go to DownloadResponseCallback.
        if (this.storeBean.getTopicId() == 2000000) {
            String filePath2 = this.storeBean.getFilePath();
            RequestDispatcher.getInstance().execute(new UnsplashDownloadReporter(), new UnsplashDownloadReporter.RequestParams(filePath2 != null ? filePath2 : "null"), null, new DownloadResponseCallback());
        }
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        Intrinsics.checkParameterIsNotNull(downloadInfo, "downloadInfo");
        this.dialog.showCompleteState();
        // This is the same condition as the charge in StoreDownloader.downloadWithButton. The
        // refund uses the scene derived from the topic id and the same price.
        if (CreditManager.impl.isCreditEnabled() && this.storeBean.getPrice() > 0) {
            CreditManager.impl.rollbackConsume(CreditManager.impl.getConsumeSceneFor(this.storeBean.getTopicId()), "store_list_page", this.storeBean.getPrice());
        }
        LargeProgressButton largeProgressButton = this.button;
        if (largeProgressButton != null) {
            largeProgressButton.setStatus(6);
        }
        // A real failure reports its own mStatus, while the unzip path above reports -4.
        StatisticsReporter.reportDownloadResult(this.context, Integer.valueOf(this.storeBean.getTopicId()), this.storeBean.getStickerId(), System.currentTimeMillis() - this.startTime, String.valueOf(downloadInfo.mStatus), this.source);
    }
}
