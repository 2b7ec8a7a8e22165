/*
 * Full-width ad card whose height follows its measured width. The media view is sized to width /
 * 1.91, and the card adds twice a 20dp padding. bindAd shows either the banner container or the
 * native container. For native ads it first writes the title and call-to-action text itself, then
 * hands showIn a binder with media, icon, title, call-to-action and ad-choice slots.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xprodev.cutcam.R;

import org.lorvaria.mediation.openapi.NativeAdContainer;
import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.openapi.AdViewBinder;

public class FullStyleADView extends BaseAdView {

    public NativeMediaView mediaView;
    public TextView titleView;
    public TextView ctaButton;
    public ImageView iconView;

    private NativeAdContainer adContainer;

    private FrameLayout bannerContainer;

    /**
     * Delegates with -1 as defStyleAttr. There is no Context-only constructor, so the view must be
     * built with an AttributeSet argument.
     */
    public FullStyleADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FullStyleADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_full_style_view, this);
        mediaView = this.findViewById(R.id.card_content_bg);
        titleView = this.findViewById(R.id.card_title);
        ctaButton = this.findViewById(R.id.card_footer_btn);
        iconView = this.findViewById(R.id.rl_ad_icon);
        adContainer = this.findViewById(R.id.pop_ad_root);
        bannerContainer = this.findViewById(R.id.banner_ad_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // media height follows a 1.91:1 ratio of the width
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 1080 px width gives 1080 / 1.91 ≈ 565.4, which is truncated to 565 px for the
        // media view.
        double height = width / 1.91;

        int heightMeasure = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = (int) height;
        mediaView.setLayoutParams(params);

        // Twice the 20dp padding in pixels (120 at density 3), added to the media height spec
        // before it is handed to super.onMeasure.
        int padding = (int) getResources().getDimension(R.dimen.padding_20dp) * 2;
        super.onMeasure(widthMeasureSpec, heightMeasure + padding);
    }

    @Override
    protected void bindAd() {
        // With no ad, the view's visibility is left unchanged.
        if (nativeAd == null) {
            return;
        }
        setVisibility(VISIBLE);

        int bannerVisible = nativeAd.isBanner() ? VISIBLE : GONE;
        int normalVisible = nativeAd.isBanner() ? GONE : VISIBLE;
        bannerContainer.setVisibility(bannerVisible);
        adContainer.setVisibility(normalVisible);

        // When isBanner() is true, only bannerContainer is bound and the text fields are left untouched.
        if (nativeAd.isBanner()) {
            AdViewBinder.Builder bannerBinder = new AdViewBinder.Builder(bannerContainer);
            AdViewBinder binder = bannerBinder
                    .setAdChoiceId(R.id.banner_ad_container)
                    .build();
            nativeAd.showIn(binder);
            return;
        }

        //fill all info
        String ad_title = nativeAd.getTitle();
        // An empty or null title leaves whatever text the layout or an earlier bind put in
        // titleView.
        if (!TextUtils.isEmpty(ad_title)) {
            titleView.setText(ad_title);
        }

        String ctaString = nativeAd.getCallToAction();
        // An empty or null call-to-action falls back to the ad_more string, so the button always
        // gets a label.
        if (!TextUtils.isEmpty(ctaString)) {
            ctaButton.setText(ctaString);
        } else {
            ctaButton.setText(R.string.ad_more);
        }
        // The text above is set before showIn binds the same title and call-to-action ids.
        AdViewBinder binder = new AdViewBinder.Builder(adContainer)
                .setMediaId(R.id.card_content_bg)
                .setIconId(R.id.rl_ad_icon)
                .setTitleId(R.id.card_title)
                .setCallToActionId(R.id.card_footer_btn)
                .setAdChoiceId(R.id.ads_choice)
                .build();
        nativeAd.showIn(binder);
    }

}
