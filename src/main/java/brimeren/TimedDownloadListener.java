/*
 * Wraps the caller's DownloadCallback for downloads started by StickerDownloader.doDownloadFree
 * and checks the unpacked content before it reports success. Start and progress are forwarded, and
 * start also records the time from which elapsed milliseconds are reported. A finished download is
 * unzipped in a background task and then checked on the UI thread. Only a ready unzip directory is
 * saved to the store record, passed to the caller and reported as "200"; a directory that is not
 * ready becomes an error with status -4. Errors reach the caller, roll back the charge for a
 * priced sticker when credit is enabled and are reported with their status.
 */
package brimeren;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditManager;

import java.util.concurrent.Callable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * 下载
 */
public final class TimedDownloadListener implements DownloadCallback {
    
    private long startTime;
    final DownloadCallback callback;
    final Context context;
    final StickerInfo materialBean;
    final String fromSource;
    
    /**
     * Read by the anonymous continuation in onSuccess to compute the elapsed time.
     */
    public final long getStartTime() {
        return this.startTime;
    }
    
    @Override
    public void onStart() {
        this.callback.onStart();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onProgress(int progress) {
        this.callback.onProgress(progress);
    }
    
    @Override
    public void onSuccess(final String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // Task.callInBackground runs the unzip off the calling thread, and onSuccess runs the
        // continuation on Task.UI_THREAD_EXECUTOR only when that task finished without error or
        // cancellation, so an unzip that throws reaches neither branch below.
        Task.callInBackground((Callable) (new FileCallable(filePath))).onSuccess((Continuation) (new Continuation() {
            @Override
            public Object then(Task task) {
                this.handleResult(task);
                return Unit.INSTANCE;
            }

            public final void handleResult(Task<Unit> it) {
                // Readiness is checked on the unzip directory derived from filePath, not on the
                // downloaded file itself.
                String fileTemp = FaceResourceUtils.INSTANCE.getUnzipDir(filePath).getAbsolutePath();
                if (FaceResourceUtils.INSTANCE.isFaceResourceReady(fileTemp)) {
                    StoreRecordManager.INSTANCE.saveStore(TimedDownloadListener.this.context, filePath, TimedDownloadListener.this.materialBean);
                    TimedDownloadListener.this.callback.onSuccess(filePath);
                    // Reports the raw getType(), with no TEXT or CUTOUT_FOREGROUND mapping.
                    StatisticsReporter.reportDownloadResult(TimedDownloadListener.this.context,
                            TimedDownloadListener.this.materialBean.getType(), TimedDownloadListener.this.materialBean.getStickerId(),
                            System.currentTimeMillis() - TimedDownloadListener.this.getStartTime(), "200", TimedDownloadListener.this.fromSource);
                } else {
                    DownloadInfo info = new DownloadInfo();
                    // Going through this class's onError rather than the caller's callback also
                    // applies the rollback and reports "-4".
                    info.mStatus = -4;
                    TimedDownloadListener.this.onError(info);
                }

            }
        }), Task.UI_THREAD_EXECUTOR);
    }
    
    @Override
    public void onError(DownloadInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        // The callback is notified first. A priced sticker then goes through
        // rollbackConsume by raw type, and the status code is reported as text.
        this.callback.onError(downloadInfo);
        if (CreditManager.impl.isCreditEnabled() && this.materialBean.getPrice() > 0) {
            CreditManager.ConsumeScene consumeScene = CreditManager.impl.getConsumeSceneFor(this.materialBean.getType());
            CreditManager.impl.rollbackConsume(consumeScene, this.fromSource, this.materialBean.getPrice());
        }

        StatisticsReporter.reportDownloadResult(context,
                this.materialBean.getType(), this.materialBean.getStickerId(),
                System.currentTimeMillis() - this.startTime, downloadInfo.mStatus + "", this.fromSource);
    }
    
    TimedDownloadListener(DownloadCallback callback, Context context, StickerInfo materialBean, String fromSource) {
        super();
        this.callback = callback;
        this.context = context;
        this.materialBean = materialBean;
        this.fromSource = fromSource;
    }
}
