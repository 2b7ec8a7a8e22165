/*
 * Continues a credit charge started by StickerDownloader.downloadWithCredit once the credit module
 * answers. A failed charge becomes a download error with status -5 on the caller's callback. A
 * successful charge starts the download through StickerDownloader.downloadFreeDirect, whose
 * TimedDownloadListener unzips and checks the file before it reports success.
 */
package brimeren;

import android.content.Context;
import android.util.Log;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditCallback;
import com.fennomex.camera.lite.credit.CreditResult;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载
 */
public final class CreditRejectedListener implements CreditCallback {

    final DownloadCallback callback;
    final Context context;
    final StickerInfo materialBean;
    final String fromSource;

    @Override
    public void onError(CreditResult error) {
        Intrinsics.checkNotNullParameter(error, "error");
        DownloadInfo downloadInfo = new DownloadInfo();
        // The error is built here and passed directly to the caller, so a refused charge triggers
        // no rollback and no statistics report.
        downloadInfo.mStatus = -5;
        this.callback.onError(downloadInfo);
        if (StickerDownloader.DEBUG) {
            Log.d("StoreExtendDownload", "金币余额不足");
        }
    }
    
    @Override
    public void onSuccess(boolean result) {
        // The result flag is ignored, and every success call starts one download with the captured
        // context, sticker and source.
        StickerDownloader.downloadFreeDirect(StickerDownloader.INSTANCE, this.context, this.materialBean, this.callback, this.fromSource);
    }
    
    CreditRejectedListener(DownloadCallback callback, Context context, StickerInfo materialBean, String fromSource) {
        super();
        this.callback = callback;
        this.context = context;
        this.materialBean = materialBean;
        this.fromSource = fromSource;
    }
}
