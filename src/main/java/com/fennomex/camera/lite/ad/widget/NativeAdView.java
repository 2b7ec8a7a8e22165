/*
 * Relative layout that inflates a native-ad banner layout and keeps references to its title, body,
 * call-to-action, icon, bottom area and containers. Only the Context-only constructor runs
 * initView; the attribute constructors leave every view field null. setTitleHeight, which resizes
 * the bottom area, is its one public method.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xprodev.cutcam.R;

import org.lorvaria.mediation.openapi.NativeAdContainer;

public class NativeAdView extends RelativeLayout {

    private View adRootLayout;
    private TextView titleView;
    private TextView bodyText;
    private TextView ctaButton;
    private ImageView iconView;
    private View bottomLayout;

    private FrameLayout bannerContainer;
    private NativeAdContainer adContainer;

    public NativeAdView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Sets the bottom area's height in pixels. Does nothing when bottomLayout is null, as it is
     * for instances built through the attribute constructors.
     */
    public void setTitleHeight(int titleHeight) {
        if (bottomLayout != null) {
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = titleHeight;
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the lookup searches the
        // whole inflated tree.
        adRootLayout = LayoutInflater.from(context).inflate(R.layout.layout_banner_view_native, this, true).findViewById(R.id.ad_root_layout);

        titleView = this.findViewById(R.id.card_title);
        bodyText = this.findViewById(R.id.card_text);
        ctaButton = this.findViewById(R.id.card_footer_btn);
        iconView = this.findViewById(R.id.rl_ad_icon);
        bottomLayout = this.findViewById(R.id.bottom_ad_layout);
        adContainer = this.findViewById(R.id.pop_ad_root);

        bannerContainer = this.findViewById(R.id.banner_ad_container);
    }

}
