/*
 * Shows one promotion banner: an image sized to a 1.91:1 width-to-height ratio, with a description
 * text. The image height is set twice: first from an estimated width during construction, then
 * from the real measured width on the first layout pass. bindData shows a placeholder icon at once
 * and swaps in the banner image when Glide finishes loading it.
 */
package com.fennomex.camera.lite.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennomex.camera.lite.feed.R;

import brimeren.DensityUtils;
import brimeren.PromotionInfo;

public class FeedBannerItemView extends FrameLayout {
    private Context context;
    private ImageView imageView;
    private TextView textView;

    public static FeedBannerItemView create(Context context, PromotionInfo info) {
        FeedBannerItemView itemView = new FeedBannerItemView(context);
        itemView.bindData(info);
        return itemView;
    }

    public FeedBannerItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_banner_view, this);
        imageView = findViewById(R.id.banner_view);
        textView = findViewById(R.id.banner_text_view);
        // Nothing has been measured during construction, so this gives the image a height
        // estimated from the screen width before the first layout.
        adjustImageHeight();
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself, so the height is corrected only once, on the first
                // layout pass.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // height follows the 1.91:1 banner ratio, plus 1dp
                int h = (int) (imageView.getMeasuredWidth() / 1.91f) + DensityUtils.dpToPx(getContext(), 1);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.height = h;
                imageView.setLayoutParams(lp);
            }
        });

    }

    private void adjustImageHeight() {
        int w = imageView.getMeasuredWidth();
        // A zero width means the view has not been measured yet; the screen width minus 24dp is
        // used instead.
        if (imageView.getMeasuredWidth() == 0) {
            Point size = DensityUtils.getScreenSize(getContext());
            w = size.x - DensityUtils.dpToPx(getContext(), 24);
        }
        // A 1080 px screen at 3 px per dp gives w = 1080 - 72 = 1008, and a height of 527 after
        // truncation.
        double v = (double) w / 1.91;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = (int) v;
        imageView.setLayoutParams(lp);
    }

    public void bindData(PromotionInfo promotionInfo) {
        if (promotionInfo == null) {
            return;
        }
        textView.setText(promotionInfo.getDescription());
        // Until the image loads, the placeholder icon is centered on a placeholder background
        // color.
        imageView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        Glide.with(context).load(promotionInfo.getBannerUrl()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            private void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // On success the banner fills the view, cropped as needed, and the placeholder
                // background is cleared.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(resource);
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the placeholder icon is shown again; the placeholder background color
                // set earlier stays.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
            }
        });
    }


}
