/*
 * White variant of the short ad card. It inflates a white card layout in each constructor and,
 * once setNativeAd calls bindAd, renders the ad either through the banner container or through the
 * native root. The native path binds only the title, icon, ad-choice and call-to-action slots. The
 * class sets no text or click listeners itself, leaving the content to showIn and the layout's
 * defaults.
 */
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
import org.lorvaria.mediation.openapi.AdViewBinder;

/**
 * White short ad card that shows either bannerContainer or adContainer, chosen by nativeAd.isBanner() in
 * bindAd.
 */
public class ShotWhiteAdView extends BaseAdView {

    private TextView titleView;
    private TextView ctaButton;
    private ImageView iconView;

    private NativeAdContainer adContainer;
    private FrameLayout bannerContainer;

    public ShotWhiteAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShotWhiteAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShotWhiteAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_shot_view_card_white, this);
        titleView = this.findViewById(R.id.card_title);
        ctaButton = this.findViewById(R.id.card_footer_btn);
        iconView = this.findViewById(R.id.rl_ad_icon);
        adContainer = this.findViewById(R.id.pop_ad_root);
        bannerContainer = this.findViewById(R.id.banner_ad_container);
    }

    @Override
    protected void bindAd() {
        // With no ad, the card's visibility stays whatever it was before the call.
        if (nativeAd == null) {
            return;
        }
        setVisibility(VISIBLE);
        // The two values are always opposite, so exactly one container is shown.
        int bannerVisible = nativeAd.isBanner() ? VISIBLE : GONE;
        int normalVisible = nativeAd.isBanner() ? GONE : VISIBLE;

        bannerContainer.setVisibility(bannerVisible);
        adContainer.setVisibility(normalVisible);

        // When isBanner() is true, only bannerContainer is bound and the method returns.
        if (nativeAd.isBanner()) {
            AdViewBinder.Builder bannerBinder = new AdViewBinder.Builder(bannerContainer);
            // The ad-choice id given here is the banner container's own id.
            AdViewBinder binder = bannerBinder
                    .setAdChoiceId(R.id.banner_ad_container)
                    .build();
            nativeAd.showIn(binder);
            return;
        }
        // The binder root is adContainer, and there is no media or body-text slot in this card.
        AdViewBinder.Builder builder = new AdViewBinder.Builder(adContainer);
        AdViewBinder binder = builder
                .setTitleId(R.id.card_title)
                .setIconId(R.id.rl_ad_icon)
                .setAdChoiceId(R.id.ads_choice)
                .setCallToActionId(R.id.card_footer_btn)
                .build();

        // No click listener is set or cleared here.
        nativeAd.showIn(binder);
    }
}
