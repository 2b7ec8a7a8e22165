/*
 * Frame that hosts a NativeAdView and forces its own measured size. The width is the display width
 * less 32dp, but never less than 300dp, plus a padding dimension. The height comes from a 250dp
 * budget when the 1.91:1 image leaves room for the bottom area. Otherwise it is built from the
 * image height plus that bottom area.
 */
package com.fennomex.camera.lite.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xprodev.cutcam.R;

import brimeren.DensityUtils;

public class R5AdsBannerView extends FrameLayout {
    /**
     * Pixel size of dimen_store_banner_padding. It is added once to the width and once or twice to
     * the height.
     */
    private int padding;
    private int bannerWidth;
    private int contentHeight;

    NativeAdView adView;

    public R5AdsBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public R5AdsBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        padding = (int) getResources().getDimension(R.dimen.dimen_store_banner_padding);
        // 屏幕宽度
        int screenWidth = DensityUtils.getScreenSize(context).x;
        // 减去左右边距 16+16
        int maxAdWidth = DensityUtils.pxToDp(context, screenWidth) - 32;
        int minAdWidth = 300;
        // The comparison is done in dp. Example: a maxAdWidth of 328 with padding worth 16 gives
        // 344 > 300, so bannerWidth is built from 328. A maxAdWidth of 260 gives 276, so it falls
        // back to 300.
        if ((DensityUtils.pxToDp(context, padding) + maxAdWidth) > minAdWidth) {
            bannerWidth = DensityUtils.dpToPx(context, maxAdWidth) + padding;
        } else {
            bannerWidth = DensityUtils.dpToPx(context, minAdWidth) + padding;
        }

        // The child is created in code with its Context-only constructor, the only one that
        // inflates its layout.
        adView = new NativeAdView(getContext());
        addView(adView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasure = bannerWidth;
        // Width left for the image once the padding is removed; the image height is derived from
        // it as w / 1.91.
        int w = bannerWidth - padding;
        // Width is forced to bannerWidth whatever the parent offers.
        int measureWidthSpec = MeasureSpec.makeMeasureSpec(widthMeasure, MeasureSpec.EXACTLY);

        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        // 默认高度 250dp 加上下边距
        int heightSpec = DensityUtils.dpToPx(getContext(), 250.0F) + padding * 2 + height;
        double maxHeight = DensityUtils.dpToPx(getContext(), 250.0F);
        double widthHeight = w / 1.91;
        // Checks whether the 250dp budget minus the 1.91-ratio image height still exceeds the
        // bottom area. Example: maxHeight 750 with w 984 gives an image of about 515, leaving
        // about 235 to compare with ad_banner_bottom_size.
        if ((int) (maxHeight - widthHeight - getResources().getDimension(R.dimen.ad_banner_bottom_size)) > 0) {
            // 计算标题最大高度
            contentHeight = (int) (maxHeight - widthHeight - getResources().getDimension(R.dimen.ad_choice_size));
        } else {
            // 图片高度按 1.91 比例，加上底部区域高度
            int spec = MeasureSpec.makeMeasureSpec((int) (widthHeight), MeasureSpec.EXACTLY);
            heightSpec = spec + (int)(getResources().getDimension(R.dimen.ad_banner_bottom_size)) + padding;
            contentHeight = (int)getResources().getDimension(R.dimen.ad_banner_bottom_size);
        }
        // Passes the forced width spec and the height value chosen above.
        super.onMeasure(measureWidthSpec, heightSpec);
    }
}
