/*
 * Opens a store item through EventReporter, unless a locked paid item calls for credit handling,
 * in which case a reward video prompt is shown instead. The topic id selects the type code passed
 * to open.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.store.EventReporter;

public class StoreNavigator {
    public static void openStore(Context context, StickerMaterial storeBean, String refer) {
        // Locked paid item the user cannot afford yet: show the credit prompt instead
        if (!storeBean.isUnlocked() && CreditManager.isCreditEnabled() && storeBean.getPrice() > 0
                && CreditManager.getRequiredCoins() < storeBean.getPrice()) {
            // Casts context to Activity, so this path needs an Activity context.
            CreditManager.showRewardVideoByCode((Activity) context, storeBean.getTopicId(), "home_page");
            return;
        }
        // Topic ids not listed keep type 0.
        int type = 0;
        switch (storeBean.getTopicId()) {
            case 900000:
                type = 4;
                break;
            case 1000000:
                type = 11;
                break;
            case 1100000:
                type = 6;
                break;
            case 2000000:
                type = 9;
                break;
        }
        EventReporter.getInstance().open(context, storeBean, type, refer);
    }
}
