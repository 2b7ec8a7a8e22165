/*
 * Dialog action listener for the plain download flow: any action, regardless of type or id, opens
 * the store entry for the bound item, tagged with the source "store_asset_download_dialog".
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.store.view.StoreDownloadDialog;

final class DownloadFailureListener implements StoreDownloadDialog.OnDownloadActionListener {
    final Context context;
    final StickerMaterial storeBean;

    @Override
    public final void onAction(int type, String stickerTopicId) {
        StoreNavigator.openStore(context, storeBean, "store_asset_download_dialog");
    }

    DownloadFailureListener(Context context, StickerMaterial storeBean) {
        this.context = context;
        this.storeBean = storeBean;
    }
}
