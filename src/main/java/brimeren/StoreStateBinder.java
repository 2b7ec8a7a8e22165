/*
 * Sets a sticker's downloaded flag and its view's selected state from the MaterialDatabase record
 * found by the sticker's id.
 */
package brimeren;

import android.widget.ImageView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StoreStateBinder {
    public static final StoreStateBinder INSTANCE = new StoreStateBinder();

    private StoreStateBinder() {
    }

    /**
     * Marks the view and the store item as downloaded when a local file is recorded for it.
     */
    public static final void updateSelectedState(ImageView view, StickerMaterial storeInfo) {
        Intrinsics.checkParameterIsNotNull(storeInfo, "storeInfo");
        // With a null view nothing happens, and storeInfo is not changed either, because the query
        // takes its context from the view.
        if (view != null) {
            MaterialDbBean bean = MaterialDatabase.queryMaterial(view.getContext(), storeInfo.getStickerId());
            if (bean == null) {
                view.setSelected(false);
                storeInfo.setDownloaded(false);
            } else {
                CharSequence path = bean.filePath;
                // A path that is null, empty or only whitespace counts as no local file.
                boolean isEmptyPath = path == null || StringsKt.isBlank(path);
                if (!isEmptyPath) {
                    view.setSelected(true);
                    storeInfo.setDownloaded(true);
                    storeInfo.setExtraInfo(bean.filePath);
                } else {
                    // A record without a file leaves the view and the downloaded flag unchanged.
                    // An unlocked record only sets the price to 0.
                    if (bean.isUnLock) {
                        storeInfo.setPrice(0);
                    }
                }
            }
        }
    }
}
