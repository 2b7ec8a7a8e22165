/*
 * Credit callback that resumes a store download once credits are settled: an effective success
 * hands the captured context, item, page and download callback to StoreDownloadHelper, while
 * errors and ineffective results end without any further call.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.credit.CreditCallback;
import com.fennomex.camera.lite.credit.CreditResult;

public final class StoreCreditCallback implements CreditCallback {
    final DownloadCallback callback;
    final Context context;
    final String page;
    final StickerMaterial storeBean;

    @Override // com.fennomex.camera.lite.credit.CreditCallback
    public void onError(CreditResult creditResult) {
    }

    StoreCreditCallback(Context context, StickerMaterial storeBean, String page, DownloadCallback downloadCallback) {
        this.context = context;
        this.storeBean = storeBean;
        this.page = page;
        this.callback = downloadCallback;
    }

    @Override // com.fennomex.camera.lite.credit.CreditCallback
    public void onSuccess(boolean isEffective) {
        // A non-effective result starts no download and invokes nothing on the download callback.
        if (!isEffective) {
            return;
        }
        StoreDownloadHelper.downloadWith(StoreDownloadHelper.INSTANCE, this.context, this.storeBean, this.page, this.callback);
    }
}
