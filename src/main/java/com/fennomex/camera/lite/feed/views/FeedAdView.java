/*
 * Wraps a native ad in a feed item view: the constructor inflates a layout holding the ad widget,
 * and create() builds the view and hands the ad to that widget in one step.
 */
package com.fennomex.camera.lite.feed.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.ad.widget.FlowAdBADView;
import com.fennomex.camera.lite.feed.R;

import org.lorvaria.mediation.openapi.NativeAd;

public class FeedAdView extends FrameLayout {
    private Context context;
    private FlowAdBADView adView;

    public static FeedAdView create(Context context, NativeAd ad) {
        FeedAdView feedAdView = new FeedAdView(context);
        feedAdView.bindAd(ad);
        return feedAdView;
    }

    public FeedAdView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Inflates straight into this FrameLayout, so fv_ad_view becomes its child and
        // findViewById can reach it.
        LayoutInflater.from(context).inflate(R.layout.feed_banner_ad_view, this);
        adView = findViewById(R.id.fv_ad_view);

    }

    public void bindAd(NativeAd advertisement) {
        // A null ad leaves the widget with no ad bound.
        if (advertisement == null) {
            return;
        }
        adView.setNativeAd(advertisement);

    }


}
