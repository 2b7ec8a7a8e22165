/*
 * Large ad card with two roles. It renders a mediation native ad through bindAd, or it shows a
 * home-page banner card through setHomeBannerBean; in the second case a tap forwards to the card's
 * handleClick. Sizes are fixed in initView from the display width less 16dp on each side, with the
 * media at a 1.91:1 ratio, and onMeasure reapplies them. Binding an ad clears the card's click
 * listener, while setting a banner card installs this view as its listener. So whichever of the
 * two calls comes last decides what a tap does.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.home.BannerCard;

import brimeren.DisplayUtils;

import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.openapi.AdViewBinder;

public class LargeBADView extends BaseAdView implements View.OnClickListener {

    public NativeMediaView mediaView;
    public TextView titleView;
    public TextView ctaButton;
    public ImageView iconView;

    // top layout
    private View topLayout;
    private ViewGroup popAdRoot;

    // home page
    private BannerCard homeBannerBean;
    public ImageView defaultBannerView;
    public FrameLayout contentLayout;
    /**
     * Display width minus two 16dp margins, in pixels. It is fixed at construction and never
     * updated by onMeasure.
     */
    int contentWidth;
    /**
     * Media height plus 40dp plus the ad-choice size. Example with a 1080 px display at density 3:
     * contentWidth is 1080 − 96 = 984, media is (int)(984 / 1.91) = 515, so the total is 515 + 120
     * + adChoice.
     */
    int viewHeight;

    private int screenWidth;

    private FrameLayout bannerContainer;

    public LargeBADView(@NonNull Context context) {
        this(context, null);
    }

    public LargeBADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LargeBADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_banner_view, this);
        mediaView = this.findViewById(R.id.card_content_bg);
        titleView = this.findViewById(R.id.card_title);
        ctaButton = this.findViewById(R.id.card_footer_btn);
        iconView = this.findViewById(R.id.rl_ad_icon);
        topLayout = this.findViewById(R.id.top_layout);
        popAdRoot = this.findViewById(R.id.pop_ad_root);
        contentLayout = this.findViewById(R.id.content_layout);
        defaultBannerView = this.findViewById(R.id.iv_default_banner);
        // Uses the display width, not the width the parent measures.
        screenWidth = (int) DisplayUtils.getScreenWidth(getContext());
        contentWidth = screenWidth - (int) getResources().getDimension(R.dimen.dimen_16dp) * 2;

        double initHeight = contentWidth / 1.91;
        viewHeight = (int) initHeight + (int) getResources().getDimension(R.dimen.dimen_40dp) + (int) getResources().getDimension(R.dimen.ad_choice_size);
        bannerContainer = this.findViewById(R.id.banner_ad_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = (int) (contentWidth / 1.91);
        mediaView.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = defaultBannerView.getLayoutParams();
        params1.height = viewHeight;
        defaultBannerView.setLayoutParams(params1);

        // viewHeight stands in for the incoming height spec, while the width spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, viewHeight);
    }

    @Override
    protected void bindAd() {
        if (nativeAd == null) {
            // Also removes a listener installed by setHomeBannerBean.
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

        //fill all info
        String ad_title = nativeAd.getTitle();
        // An empty or null title leaves the previous text in place.
        if (!TextUtils.isEmpty(ad_title)) {
            titleView.setText(ad_title);
        }
        // Re-shows topLayout, which setHomeBannerBean may have hidden.
        topLayout.setVisibility(VISIBLE);

        String ctaString = nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(ctaString)) {
            ctaButton.setText(ctaString);
        } else {
            // Fallback label used when the ad has no call-to-action.
            ctaButton.setText(R.string.ad_more);
        }
        AdViewBinder binder = new AdViewBinder.Builder(popAdRoot)
                .setMediaId(R.id.card_content_bg)
                .setIconId(R.id.rl_ad_icon)
                .setTitleId(R.id.card_title)
                .setCallToActionId(R.id.card_footer_btn)
                .setAdChoiceId(R.id.ads_choice)
                .build();
        nativeAd.showIn(binder);
        // Drops any listener from setHomeBannerBean, so taps no longer reach the banner card.
        setOnClickListener(null);
    }

    /**
     * Leaves nativeAd and bannerContainer untouched, and a later bindAd overrides these
     * visibilities and the click listener. bannerCard must be non-null, since its actionType is
     * read below.
     */
    public void setHomeBannerBean(BannerCard bannerCard) {
        this.homeBannerBean = bannerCard;
        setOnClickListener(this);
        setVisibility(VISIBLE);
        // Hidden first, then re-shown further down only when actionType is 2.
        topLayout.setVisibility(GONE);
        // An actionType of -100 shows only the default banner image and hides popAdRoot. Any other
        // value makes the image INVISIBLE, so it still takes up space, and leaves popAdRoot's
        // visibility as it was.
        if (this.homeBannerBean.actionType == -100) {
            defaultBannerView.setVisibility(VISIBLE);
            popAdRoot.setVisibility(GONE);
        } else {
            defaultBannerView.setVisibility(INVISIBLE);
            if (bannerCard.actionType == 2) {
                topLayout.setVisibility(VISIBLE);
            } else {
                topLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (homeBannerBean != null) {
            // Passes "home_page" as the source of the click.
            homeBannerBean.handleClick(getContext(), "home_page");
        }
    }
}
