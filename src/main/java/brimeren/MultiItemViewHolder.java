/*
 * Shows a list of FeedItem in a FeedBannerCarouselView built in code. Unlike the card holders, the
 * carousel gets the holder position unchanged. addAd and updateAd change a single ad inside the
 * carousel after binding, without rebinding the list.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.feed.views.FeedBannerCarouselView;

import java.util.List;

public class MultiItemViewHolder extends FeedViewHolder {

    private FeedBannerCarouselView listView;

    @Override
    public void bindData(Object item) {
        // This is a raw List cast, so element types are not checked here.
        bindItems((List)item);
    }

    public static FeedViewHolder create(Context context, FeedActionHandler proxy) {
        return new MultiItemViewHolder(new FeedBannerCarouselView(context), proxy);
    }

    private MultiItemViewHolder(@NonNull FeedBannerCarouselView listView, FeedActionHandler proxy) {
        super(listView, proxy);
        this.listView = listView;
        // The handler goes to the carousel; the base holder does not keep it.
        this.listView.setProxy(proxy);
    }

    public void bindItems(List<FeedItem> items) {
        super.bindData(items);
        this.listView.setItems(items);
        this.listView.setPosition(this.position);
    }

    @Override
    public void setSourceInfo(String fromSource, String container) {
        super.setSourceInfo(fromSource, container);
        this.listView.setEntrance(fromSource, container);
    }

    /**
     * Inserts the ad at an index within the carousel, whereas updateAd replaces the ad at an
     * index.
     */
    public void addAd(int position, org.lorvaria.mediation.openapi.NativeAd ad) {
        this.listView.addAd(position, ad);
    }

    public void updateAd(int position, org.lorvaria.mediation.openapi.NativeAd ad) {
        this.listView.replaceAd(position, ad);
    }
}
