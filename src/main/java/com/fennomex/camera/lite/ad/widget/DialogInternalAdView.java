/*
 * Inflates a dialog card layout and renders a mediation native ad into it. Each constructor calls
 * initView, which looks up the views that bindAd and setCancelText later use. After setNativeAd,
 * bindAd switches which container is visible and builds an AdViewBinder that maps layout ids to ad
 * slots. It then hands that binder to the ad through showIn. The cancel listener is only read at
 * bind time, so setCancelListener must be called before setNativeAd to take effect.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xprodev.cutcam.R;

import org.lorvaria.mediation.openapi.NativeAdContainer;
import org.lorvaria.mediation.openapi.NativeMediaView;
import org.lorvaria.mediation.openapi.AdViewBinder;

/**
 * Dialog card that shows either bannerContainer or popAdRoot, chosen by nativeAd.isBanner() in bindAd.
 */
public class DialogInternalAdView extends BaseAdView {

    private NativeMediaView contentBgView;
    private TextView titleView;
    private TextView summaryView;

    private TextView installButton;
    private TextView cancelButton;

    /**
     * Stored here and attached to cancelButton only at the end of the non-banner branch of bindAd.
     * Changing it afterwards has no effect until the next bind.
     */
    private OnClickListener cancelListener;

    private NativeAdContainer popAdRoot;
    private FrameLayout bannerContainer;

    public DialogInternalAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DialogInternalAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogInternalAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_dialog_internal_view_card, this);
        contentBgView = findViewById(R.id.card_content_bg);
        installButton = findViewById(R.id.action_install);
        titleView = findViewById(R.id.card_title);
        summaryView = findViewById(R.id.card_summary);
        cancelButton = findViewById(R.id.action_cancel);
        popAdRoot = findViewById(R.id.pop_ad_root);
        bannerContainer = findViewById(R.id.banner_ad_container);
    }

    public void setCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Works on any instance because every constructor runs initView, which assigns cancelButton
     * from the inflated layout.
     */
    public void setCancelText(String s) {
        this.cancelButton.setText(s);
    }

    @Override
    protected void bindAd() {
        // With no ad, the view's own visibility is left as it was.
        if (nativeAd == null) {
            return;
        }
        setVisibility(VISIBLE);
        // Exactly one of the two containers ends up VISIBLE and the other GONE.
        int bannerVisible = nativeAd.isBanner() ? VISIBLE : GONE;
        int normalVisible = nativeAd.isBanner() ? GONE : VISIBLE;
        bannerContainer.setVisibility(bannerVisible);
        popAdRoot.setVisibility(normalVisible);
        // When isBanner() is true, only bannerContainer is bound, and the method returns before the
        // cancel listener is attached.
        if (nativeAd.isBanner()) {
            // The banner binder names only the container itself, as the ad-choice slot.
            AdViewBinder.Builder bannerBinder = new AdViewBinder.Builder(bannerContainer);
            AdViewBinder binder = bannerBinder
                    .setAdChoiceId(R.id.banner_ad_container)
                    .build();
            nativeAd.showIn(binder);
            return;
        }
        // The binder is rooted at popAdRoot and maps title, media, ad-choice, call-to-action and
        // body-text slots to ids from the card layout.
        AdViewBinder.Builder builder = new AdViewBinder.Builder(popAdRoot);
        AdViewBinder binder = builder
                .setTitleId(R.id.card_title)
                .setMediaId(R.id.card_content_bg)
                .setAdChoiceId(R.id.ads_choice)
                .setCallToActionId(R.id.action_install)
                .setTextId(R.id.card_summary)
                .build();

        nativeAd.showIn(binder);

        // Runs after showIn. A null cancelListener clears any listener set on the button by an
        // earlier bind.
        cancelButton.setOnClickListener(cancelListener);
    }

}
