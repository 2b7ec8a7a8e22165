/*
 * Shows a self-playing carousel of feed items with a dot indicator, where each item becomes a
 * promotion banner view, a native ad view or a blank page. setItems hands the list to the slider,
 * and addAd and replaceAd later edit that same list and push a fresh copy back to the slider.
 * addAd also updates the indicator's point count. Clicks on promotion items go to the listener
 * given to setProxy and are logged with the page name.
 */
package com.fennomex.camera.lite.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.widget.dragbanner.SliderFigureListener;
import com.fennomex.camera.lite.widget.dragbanner.UMIndicatorView;
import com.fennomex.camera.lite.widget.dragbanner.UMSliderFigureGroup;

import brimeren.BannerClickListener;
import brimeren.FeedItem;
import brimeren.ItemCallback;
import brimeren.PromotionInfo;
import brimeren.SquareEventLogger;

import org.lorvaria.mediation.openapi.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FeedBannerCarouselView extends FrameLayout implements ItemCallback {
    private Context context;
    private UMSliderFigureGroup<FeedItem> sliderFigure;
    private UMIndicatorView indicator;
    /**
     * Holds the same list object passed to setItems, not a copy, so addAd and replaceAd change the
     * caller's list as well.
     */
    private List<FeedItem> items;

    private BannerClickListener proxy;

    private String sourceTag;
    private String pageName;
    private int position;

    /**
     * Builds one slider page per item and routes page clicks.
     */
    private SliderFigureListener sliderListener = new SliderFigureListener() {
        @Override
        public View createView(Object o, ViewGroup viewGroup) {
            View view = null;
            if (o instanceof FeedItem) {
                FeedItem item = (FeedItem) o;
                // type 0 is a promotion banner, type 16 a native ad
                if (item.getType() == 0) {
                    PromotionInfo promotionInfo = (PromotionInfo) item.getData();
                    view = FeedBannerItemView.create(getContext(), promotionInfo);
                } else if (item.getType() == 16) {
                    NativeAd ad = (NativeAd) item.getData();
                    view = FeedAdView.create(getContext(), ad);
                } else {
                    // Items of any other type, and data that is not a FeedItem, get an empty View
                    // so the slider still has a page for them.
                    view = new View(getContext());
                }
            } else {
                view = new View(getContext());
            }
            return view;
        }

        @Override
        public void onItemClick(int i, Object o) {
            if (o instanceof FeedItem) {
                FeedItem feedItem = (FeedItem) o;
                Object data = feedItem.getData();
                if (data instanceof PromotionInfo) {
                    PromotionInfo promotionInfo = (PromotionInfo) data;
                    // With no listener set, the click is neither forwarded nor logged.
                    if (proxy != null) {
                        proxy.onBannerClick(context, promotionInfo);
                        // The page name falls back to "home" when setEntrance was never called or
                        // was given null.
                        SquareEventLogger.logGenericEvent("operation_entrance", "banner",
                                pageName != null ? pageName : "home", promotionInfo.getTitle());
                    }
                }
            }
        }

        @Override
        public void onItemSelected(int i, Object o) {

        }

    };



    @Override
    public void onItemChanged(int position, Object data) {

    }


    public FeedBannerCarouselView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_banner_list_view, this);
        // The indicator is built in code and handed to the slider below; its radius, width, color
        // and spacing setters are given resource ids.
        indicator = new UMIndicatorView(context);
        indicator.setIndicatorLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.home_add_indicator_height)))
                .setPointRadius(R.dimen.home_feed_banner_point_radius)
                .setSelectedPointRadius(R.dimen.home_feed_banner_point_radius)
                .setDeviceWidth(R.dimen.home_add_indicator_device_width)
                .setPointColor(R.color.home_add_indicator_static_point_color)
                .setSelectedPointColor(R.color.home_add_indicator_static_move_point_color)
                .setPointSpacing(R.dimen.dimen_8dp);
        sliderFigure = (UMSliderFigureGroup<FeedItem>) findViewById(R.id.sliderfigure_top);
        sliderFigure.setAutoPlayAnimDuration(500);
        sliderFigure.setAutoPlay(4000);
        sliderFigure.setIndicator(indicator);
        sliderFigure.setIndicatorPaddingBottom(R.dimen.home_feed_banner_indicator_padding_bottom);
    }

    public void setItems(List<FeedItem> itemList) {
        // A null or empty list is ignored, so the previous items stay on screen.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        if (this.items != null) {
            // Passing the very same list object again does nothing; a different list with equal
            // contents still rebuilds the slider.
            if (this.items == itemList) {
                return;
            }
        }
        this.items = itemList;
        // The slider gets its own copy, so later edits to items reach it only through refreshData.
        sliderFigure.setData(new ArrayList(items), sliderListener);
        indicator.setPointCount(this.items == null ? 0 : this.items.size());
    }

    public void setProxy(BannerClickListener proxy) {
        this.proxy = proxy;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPosition(int pos) {
        this.position = pos;
    }


    public void setEntrance(String tag, String pageName) {
        this.sourceTag = tag;
        this.pageName = pageName;
    }


    public void addAd(int logicSubPos, NativeAd ad) {
        // Inserts at logicSubPos when it is inside the list, otherwise appends; with 3 items,
        // position 1 puts the ad second and position 5 puts it last. setItems must have run first,
        // since items is read here.
        if (logicSubPos < items.size()) {
            items.add(logicSubPos, new FeedItem(ad));
        } else {
            items.add(new FeedItem(ad));
        }
        sliderFigure.refreshData(new ArrayList(items));
        indicator.setPointCount(items == null ? 0 : items.size());
    }

    public void replaceAd(int logicSubPos, NativeAd ad) {
        // An out-of-range position is ignored. A replace keeps the item count, so the indicator is
        // left as it is.
        if (logicSubPos < items.size()) {
            items.remove(logicSubPos);
            items.add(logicSubPos, new FeedItem(ad));
            sliderFigure.refreshData(new ArrayList(items));
        }
    }

}
