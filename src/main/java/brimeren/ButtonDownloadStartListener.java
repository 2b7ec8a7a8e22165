/*
 * When the button-flow download dialog closes, records a page exit with code 35 through the
 * per-context ActionTracker.
 */
package brimeren;

import android.content.Context;

import com.fennomex.camera.lite.store.view.StoreDownloadDialog;

final class ButtonDownloadStartListener implements StoreDownloadDialog.OnDialogCloseListener {
    final Context context;

    @Override
    public final void onClose() {
        ActionTracker.getInstance(context).onPageExit(35);
    }

    ButtonDownloadStartListener(Context context) {
        this.context = context;
    }
}
