/*
 * Shows one native ad in a row inflated from the feed ad layout. create() inflates the row, and
 * bindAd hands the ad to the FlowAdBADView found inside it.
 */
package brimeren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.ad.widget.FlowAdBADView;
import com.fennomex.camera.lite.feed.R;

public class FlowAdViewHolder extends FeedViewHolder {

    private FlowAdBADView adView;

    @Override
    public void bindData(Object item) {
        this.bindAd((org.lorvaria.mediation.openapi.NativeAd) item);
    }

    public static FlowAdViewHolder create(Context context, ViewGroup parent, FeedActionHandler proxy) {
        // With attachToRoot false, the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.feed_item_ad_view, parent,
                false);
        return new FlowAdViewHolder(itemView, proxy);
    }

    private FlowAdViewHolder(@NonNull View itemView, FeedActionHandler proxy) {
        super(itemView, proxy);
        // The layout must contain this id with this view type, or the cast fails.
        adView = (FlowAdBADView)itemView.findViewById(R.id.fv_ad_view);
    }

    public void bindAd(org.lorvaria.mediation.openapi.NativeAd ad) {
        super.bindData(ad);
        this.adView.setNativeAd(ad);
    }
}
