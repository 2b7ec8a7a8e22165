/*
 * Credit callback passed to the coin consume call in StoreDownloader.download. When coins are
 * granted, it starts the dialog download with the stored context, item, page name and source. A
 * false grant or onError starts no download.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.credit.CreditCallback;
import com.fennomex.camera.lite.credit.CreditResult;
import kotlin.jvm.internal.Intrinsics;

public final class CreditGrantedDownload implements CreditCallback {
    final Context context;
    final StickerMaterial storeBean;
    final String pageName;
    final String source;

    @Override
    public void onSuccess(boolean isGrantSuccess) {
        if (isGrantSuccess) {
            StoreDownloader.instance.downloadInternal(context, storeBean, pageName, source);
        }
    }

    @Override
    public void onError(CreditResult errorResult) {
        Intrinsics.checkParameterIsNotNull(errorResult, "error");
    }

    CreditGrantedDownload(Context context, StickerMaterial storeBean, String pageName, String source) {
        this.context = context;
        this.storeBean = storeBean;
        this.pageName = pageName;
        this.source = source;
    }
}
