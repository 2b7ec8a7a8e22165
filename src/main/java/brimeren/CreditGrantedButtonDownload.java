/*
 * Credit callback passed to the coin consume call in StoreDownloader.downloadWithButton. It
 * carries the download arguments so that, once coins are granted, the button download starts with
 * them. A false grant or an error starts nothing, and this class leaves the button untouched.
 * onError does no more than its null check.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.credit.CreditCallback;
import com.fennomex.camera.lite.credit.CreditResult;
import com.fennomex.camera.lite.store.view.LargeProgressButton;
import kotlin.jvm.internal.Intrinsics;

public final class CreditGrantedButtonDownload implements CreditCallback {
    final Context context;
    final StickerMaterial storeBean;
    final String pageName;
    final LargeProgressButton button;
    final String source;

    @Override
    public void onSuccess(boolean isGrantSuccess) {
        if (isGrantSuccess) {
            StoreDownloader.instance.downloadInternalWithButton(context, storeBean, pageName, button, source);
        }
    }

    @Override
    public void onError(CreditResult errorResult) {
        Intrinsics.checkParameterIsNotNull(errorResult, "error");
    }

    CreditGrantedButtonDownload(Context context, StickerMaterial storeBean, String pageName, LargeProgressButton largeProgressButton, String source) {
        this.context = context;
        this.storeBean = storeBean;
        this.pageName = pageName;
        this.button = largeProgressButton;
        this.source = source;
    }
}
