/*
 * Shows one promotion tag as an image with a description and reports clicks on the whole view to a
 * TagClickListener. bindData stores the tag and installs the click handler, so a view never bound
 * with non-null data has no click behavior. Each forwarded click is also logged with the page name
 * from setEntrance.
 */
package com.fennomex.camera.lite.feed.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennomex.camera.lite.feed.R;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.PromotionInfo;
import brimeren.SquareEventLogger;
import brimeren.TagClickListener;

public class FeedTagView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private ImageView imageView;
    private TextView textView;

    /**
     * Set only by bindData with non-null data; onClick forwards nothing while it is null.
     */
    private PromotionInfo tagData;

    private TagClickListener proxy;

    private String sourceTag;
    private String pageName;
    private int position;

    public static FeedTagView create(Context context, PromotionInfo tagData) {
        FeedTagView tagView = new FeedTagView(context);
        tagView.bindData(tagData);
        return tagView;
    }


    public FeedTagView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.feed_tag_view, this);
        imageView = findViewById(R.id.tag_banner_view);
        textView = findViewById(R.id.tag_text_view);
    }


    public void bindData(PromotionInfo data) {
        // Null data leaves the view unbound and with no click listener.
        if (data == null) {
            return;
        }
        this.tagData = data;
        // Until the image arrives, a placeholder background shows behind a centered image.
        imageView.setBackgroundColor(context.getResources().getColor(R.color.square_placeholder_icon_bg));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(context).load(data.getBannerUrl()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                showDrawable(resource, glideAnimation);
            }

            private void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // A loaded image is cropped to fill the view, and the placeholder background is
                // cleared.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(resource);
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure only the scale type is reset; no placeholder icon is set here, so the
                // placeholder background stays.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
        textView.setText(data.getDescription());
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Clicks rejected by ClickFilter are dropped before anything is forwarded or logged.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (proxy != null && tagData != null) {
            proxy.onTagClick(context, tagData);
            // The page name falls back to "home" when setEntrance was never called or was given
            // null.
            SquareEventLogger.logGenericEvent("operation_entrance", "tag",
                    pageName != null ? pageName : "home", tagData.getTitle());
        }
    }


    public void setProxy(TagClickListener proxy) {
        this.proxy = proxy;
    }


    public void setEntrance(String tag, String pageName) {
        this.sourceTag = tag;
        this.pageName = pageName;
    }


    public void setPosition(int pos) {
        this.position = pos;
    }


}
