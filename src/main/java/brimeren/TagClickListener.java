/*
 * Called when a promotion tag is clicked, with the promotion's data.
 */
package brimeren;

import android.content.Context;

public interface TagClickListener {

    /**
     * handle click event
     */
    void onTagClick(Context context, PromotionInfo promoBean);
}
