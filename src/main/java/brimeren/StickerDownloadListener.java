/*
 * Wraps the caller's DownloadCallback for a sticker download started by
 * StickerDownloader.doDownload. Start and progress are forwarded, and start also records the time
 * from which the elapsed milliseconds are reported. On success the file is saved to the store
 * record before the caller is told, and then a "200" result is reported. On error the caller is
 * told first, the charge for a priced sticker is rolled back when credit is enabled, and the
 * download status is reported as text.
 */
package brimeren;

import android.content.Context;

import com.okdownload.DownloadInfo;
import com.fennomex.camera.lite.credit.CreditManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载
 */
public final class StickerDownloadListener implements DownloadCallback {

    final DownloadCallback callback;
    final Context context;
    final StickerInfo materialBean;
    final String fromSource;
    private long startTime;
    
    @Override
    public void onStart() {
        this.callback.onStart();
        // Both result reports measure elapsed time from this stamp; until onStart runs, startTime
        // is 0.
        this.startTime = System.currentTimeMillis();
    }
    
    @Override
    public void onProgress(int progress) {
        this.callback.onProgress(progress);
    }

    @Override
    public void onSuccess(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        // Saving first means the store record already exists when the caller's onSuccess runs.
        StoreRecordManager.INSTANCE.saveStore(this.context, filePath, this.materialBean);
        this.callback.onSuccess(filePath);
        // 统计
        int type = materialBean.getType();
        // 文字贴纸
        if (materialBean.getStickerType() == StickerType.TEXT) {
            // This is the same mapping as MaterialTypeResolver.resolveTypeId, so a TEXT sticker is
            // reported as 9007 whatever its stored type.
            type = 9007;
        } else if (materialBean.getStickerType() == StickerType.CUTOUT_FOREGROUND) {
            type = 8020;
        }
        
        StatisticsReporter.reportDownloadResult(context,
                type, materialBean.getStickerId(),
                System.currentTimeMillis() - this.startTime, "200", this.fromSource);

    }
    
    @Override
    public void onError(DownloadInfo downloadInfo) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        this.callback.onError(downloadInfo);
        // 统计
        int type = materialBean.getType();
        // 文字贴纸
        if (materialBean.getStickerType() == StickerType.TEXT) {
            type = 9007;
        } else if (materialBean.getStickerType() == StickerType.CUTOUT_FOREGROUND) {
            type = 8020;
        }
        // After a failed priced download, rollbackConsume uses the resolved type id,
        // whereas TimedDownloadListener uses the raw type.
        if (CreditManager.impl.isCreditEnabled() && this.materialBean.getPrice() > 0) {
            CreditManager.ConsumeScene consumeScene = CreditManager.impl.getConsumeSceneFor(type);
            CreditManager.impl.rollbackConsume(consumeScene, this.fromSource, this.materialBean.getPrice());
        }
        // The status is turned into its decimal text, so a status of -4 is reported as "-4".
        StatisticsReporter.reportDownloadResult(context,
                type, materialBean.getStickerId(),
                System.currentTimeMillis() - this.startTime, downloadInfo.mStatus + "", this.fromSource);
    }
    
    StickerDownloadListener(DownloadCallback callback, Context context, StickerInfo materialBean, String fromSource) {
        super();
        this.callback = callback;
        this.context = context;
        this.materialBean = materialBean;
        this.fromSource = fromSource;
    }
}
