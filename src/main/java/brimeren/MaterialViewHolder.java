/*
 * Shows a MaterialBean in a MaterialCardView built in code. bindData casts the item and forwards
 * to bindMaterial, which binds the card and sets its position; setSourceInfo passes the source and
 * container through.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.feed.views.MaterialCardView;
import com.fennomex.camera.lite.materialugc.bean.MaterialBean;

public class MaterialViewHolder extends FeedViewHolder {

    private MaterialCardView cardView;

    @Override
    public void bindData(Object item) {
        // Items of any other type throw ClassCastException.
        bindMaterial((MaterialBean)item);
    }

    public static FeedViewHolder create(Context context, FeedActionHandler proxy) {
        return new MaterialViewHolder(new MaterialCardView(context), proxy);
    }

    private MaterialViewHolder(@NonNull MaterialCardView cardView, FeedActionHandler proxy) {
        super(cardView, proxy);
        this.cardView = cardView;
        // The card gets the action handler, because the base holder does not keep it.
        this.cardView.setPresent(proxy);
    }

    public void bindMaterial(MaterialBean material) {
        super.bindData(material);
        this.cardView.bind(material);
        // Drops the position by one for each enabled feature or promotion row; position 5 with
        // both enabled gives 3.
        int itemPosition = this.position;
        if(FeedConfig.isFeatureEnabled()) {
            --itemPosition;
        }

        if(FeedConfig.isPromotionEnabled()) {
            --itemPosition;
        }

        this.cardView.setPosition(itemPosition);
    }


    @Override
    public void setSourceInfo(String fromSource, String container) {
        super.setSourceInfo(fromSource, container);
        cardView.setFromSource(fromSource);
        cardView.setContainer(container);
    }
}
