package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xprodev.cutcam.R;

import org.lorvaria.mediation.openapi.NativeAdContainer;
import org.lorvaria.mediation.openapi.j;

/**
 * Short ad card that shows either bannerContainer or adContainer, chosen by nativeAd.g() in
 * bindAd.
 */
public class ShotAdView extends BaseAdView{

    private TextView titleView;
    private TextView ctaButton;
    private ImageView iconView;

    private NativeAdContainer adContainer;
    private FrameLayout bannerContainer;

    public ShotAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShotAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShotAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the containers are found before bindAd can run.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_short_view_card, this);
        titleView = this.findViewById(R.id.card_title);
        ctaButton = this.findViewById(R.id.card_footer_btn);
        iconView = this.findViewById(R.id.rl_ad_icon);
        adContainer = this.findViewById(R.id.pop_ad_root);
        bannerContainer = this.findViewById(R.id.banner_ad_container);
    }

    @Override
    protected void bindAd() {
        // With no ad the view keeps its current visibility.
        if (nativeAd == null) {
            return;
        }
        setVisibility(VISIBLE);
        int bannerVisible = nativeAd.g() ? VISIBLE : GONE;
        int normalVisible = nativeAd.g() ? GONE : VISIBLE;

        bannerContainer.setVisibility(bannerVisible);
        adContainer.setVisibility(normalVisible);

        // When g() is true, only bannerContainer is bound and the method returns.
        if (nativeAd.g()) {
            j.a bannerBinder = new j.a(bannerContainer);
            j binder = bannerBinder
                    .e(R.id.banner_ad_container)
                    .a();
            nativeAd.a(binder);
            return;
        }
        j.a builder = new j.a(adContainer);
        // No text is set in this class; the binder gets only the ids for title, icon, ad choice
        // and button, with no card_content_bg id.
        j binder = builder
                .a(R.id.card_title)
                .d(R.id.rl_ad_icon)
                .e(R.id.ads_choice)
                .c(R.id.card_footer_btn)
                .a();

        nativeAd.a(binder);
    }
}
