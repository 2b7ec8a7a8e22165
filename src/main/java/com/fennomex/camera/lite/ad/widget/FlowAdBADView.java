/*
 * Feed ad card whose height is computed from its width rather than taken from the layout. The
 * image is sized at a 1.91:1 width-to-height ratio, and the card adds fixed padding and ad-choice
 * space on top of that. initView seeds screenWidth from the display, and onMeasure replaces it
 * with the measured width when the parent gives an exact one. bindAd shows either the banner
 * container or the native root. For native ads it also reveals topLayout and binds the title,
 * icon, media, call-to-action and ad-choice slots.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xprodev.cutcam.R;

import org.lorvaria.mediation.openapi.AdViewBinder;

public class FlowAdBADView extends BaseAdView {

    private TextView titleView;
    private TextView ctaButton;
    private ImageView imageView;

    // top layout
    private View topLayout;
    private ViewGroup popAdRoot;
    private ImageView defaultBannerView;

    /**
     * Pixel width from which the image height is derived. It starts as the display width and then
     * follows any EXACTLY width spec.
     */
    private int screenWidth;
    /**
     * Total card height from getViewHeight. It is recomputed whenever onMeasure updates
     * screenWidth.
     */
    private int viewHeight;

    private FrameLayout bannerContainer;

    public FlowAdBADView(@NonNull Context context) {
        this(context, null);
    }

    public FlowAdBADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_flow_ad_item, this);
        titleView = findViewById(R.id.card_title);
        ctaButton = findViewById(R.id.card_footer_btn);
        imageView = findViewById(R.id.iv_image);
        topLayout = findViewById(R.id.top_layout);
        popAdRoot = findViewById(R.id.pop_ad_root);
        defaultBannerView = findViewById(R.id.iv_default_banner);
        screenWidth = (int) getScreenWidth(getContext());
        viewHeight = getViewHeight();

        bannerContainer = findViewById(R.id.banner_ad_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an EXACTLY width replaces screenWidth. Under AT_MOST or UNSPECIFIED, the display
        // width from initView stays in use.
        if (widthMode == MeasureSpec.EXACTLY) {
            screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = getViewHeight();
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Example: a 1080 px width gives (int)(1080 / 1.91) = 565 px of image height.
        params.height = (int) (screenWidth / 1.91f);
        imageView.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = defaultBannerView.getLayoutParams();
        params1.height = viewHeight;
        defaultBannerView.setLayoutParams(params1);

        // viewHeight is passed in place of the incoming height spec, so the parent's height
        // constraint is not consulted.
        super.onMeasure(widthMeasureSpec, viewHeight);
    }

    /**
     * Adds 40dp padding, the 1.91-ratio image height, the ad-choice size and a 10dp margin, all in
     * pixels. Example at 1080 px width and density 3: 120 + 565 + adChoice + 30.
     */
    private int getViewHeight() {
        // 边距40dp
        int padding = (int) getResources().getDimension(R.dimen.dimen_40dp);
        // 图片高度
        int imageView = (int) (screenWidth / 1.91f);
        // ad choice 高度
        int adChoice = (int) getResources().getDimension(R.dimen.ad_choice_size);
        int adChoiceMargin = (int) getResources().getDimension(R.dimen.dimen_10dp);

        return padding + imageView + adChoice + adChoiceMargin;
    }

    /**
     * Returns the display width in pixels, which may differ from the width the parent actually
     * gives the view.
     */
    private float getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        return w;
    }

    @Override
    protected void bindAd() {
        if (nativeAd == null) {
            // Clears any click listener set on the card.
            setOnClickListener(null);
            return;
        }

        setVisibility(VISIBLE);
        int bannerVisible = nativeAd.isBanner() ? VISIBLE : GONE;
        int normalVisible = nativeAd.isBanner() ? GONE : VISIBLE;
        bannerContainer.setVisibility(bannerVisible);
        popAdRoot.setVisibility(normalVisible);
        if (nativeAd.isBanner()) {
            AdViewBinder.Builder bannerBinder = new AdViewBinder.Builder(bannerContainer);
            AdViewBinder binder = bannerBinder
                    .setAdChoiceId(R.id.banner_ad_container)
                    .build();
            nativeAd.showIn(binder);
            return;
        }

        // topLayout is only ever made visible here; nothing in this class hides it again.
        topLayout.setVisibility(VISIBLE);

        AdViewBinder.Builder builder = new AdViewBinder.Builder(popAdRoot);
        AdViewBinder binder = builder
                .setTitleId(R.id.card_title)
                .setIconId(R.id.rl_ad_icon)
                .setMediaId(R.id.card_content_bg)
                .setCallToActionId(R.id.card_footer_btn)
                .setAdChoiceId(R.id.ads_choice)
                .build();

        nativeAd.showIn(binder);
        // Removes any card-level click listener once the ad is bound.
        setOnClickListener(null);
    }
}
