package brimeren;

import android.content.Context;

/**
 * FeedActionHandler forwards this to PromotionInfo.performAction with source "banner".
 */
public interface BannerClickListener {

    /**
     *  handle click event
     * @param context Context
     * @param bean PromotionInfo
     */
    void onBannerClick(Context context, PromotionInfo bean);
}
