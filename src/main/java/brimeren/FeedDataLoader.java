/*
 * Builds feed data once, in the constructor, from the promotion manager. Promotions fetched with
 * argument 0 become FeedItem rows, and those fetched with argument 3 are kept as beans. copyInto
 * appends both lists to the caller's lists; both methods synchronize on the loader, so a copy
 * never sees a half-filled list.
 */
package brimeren;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FeedDataLoader {

    private final ArrayList<FeedItem> items = new ArrayList<>();

    private final ArrayList<PromotionInfo> beans = new ArrayList<>();

    public FeedDataLoader() {
        this.loadData();
    }

    public final synchronized void copyInto(List<FeedItem> items, List<PromotionInfo> beans) {
        if(items != null) {
            // A null target list is skipped, so a caller can ask for only one of the two.
            items.addAll((Collection) this.items);
        }

        if(beans != null) {
            beans.addAll((Collection) this.beans);
        }

    }

    private final synchronized void loadData() {
        Application context = AppContext.getContext();
        // Clearing first keeps a repeated load from duplicating entries.
        this.items.clear();
        this.beans.clear();
        List<PromotionInfo> promotions = PromotionManager.INSTANCE.getPromotions(0, (Context) context);
        List<PromotionInfo> promotionBanner = PromotionManager.INSTANCE.getPromotions(3, (Context) context);

        for (PromotionInfo promotion : promotions) {
            this.items.add(new FeedItem(promotion));
        }

        this.beans.addAll((Collection) promotionBanner);
    }
}
