/*
 * Card view for one square activity item. The constructor inflates the layout into this view and
 * then sizes and styles its children: the root card takes the screen width minus a margin and gets
 * a shadow, and the cover is sized in fixed proportion with a rounded background. The public
 * setters load the cover from a URL or a resource through Glide, set the texts from string
 * resources, show or hide the medal, and register the listener that root clicks call.
 */
package com.fennomex.camera.lite.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.ShadowDrawable;

import brimeren.DpUtils;
import brimeren.RoundedCornerTransform;

public class HomeActivityItemView extends FrameLayout {

    private Context context;

    private TextView summaryView, titleView, joinButton;
    private ImageView medalBackground, medalView, coverView;

    private ItemClickListener clickListener;

    public HomeActivityItemView(@NonNull Context context) {
        this(context, null);
    }

    public HomeActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.home_square_activity_item_view,
                this);

        // Must run after inflation, since every lookup in it finds children of the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        summaryView = findViewById(R.id.home_activity_item_summary_tv);
        coverView = findViewById(R.id.home_activity_item_iv);
        titleView = findViewById(R.id.home_activity_item_title_tv);
        medalBackground = findViewById(R.id.home_activity_item_medal_bg);
        medalView = findViewById(R.id.home_activity_item_medal);
        joinButton = findViewById(R.id.home_activity_item_join_btn);

        int deviceWidth = DpUtils.getScreenWidth(context);
        // Despite its name, the value is 8 dp in pixels, used as the square size of the arrow
        // drawable.
        int _30px = DpUtils.dpToPx(context, 8f);
        Drawable drawable = context.getResources().getDrawable(R.drawable.home_store_more_arrow);
        drawable.setBounds(0, 0, _30px, _30px);
        joinButton.setCompoundDrawables(null, null, drawable, null);

        RelativeLayout mainLayout = findViewById(R.id.home_square_item_root_view);
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        // The card width is the screen width minus 34 dp; for example, a 1080 px screen at density
        // 3 gives 1080 - 102 = 978 px.
        layoutParams.width = deviceWidth - DpUtils.dpToPx(context, 34f);

        int corner = context.getResources().getDimensionPixelOffset(R.dimen.dimen_cardCornerRadius);
        int shadowColor = context.getResources().getColor(R.color.home_shadow_color);
        // Adds a shadow 5 dp wide with no offset, using the card's corner radius.
        ShadowDrawable.applyShadow(mainLayout, corner, shadowColor, DpUtils.dpToPx(context, 5f), 0, 0);
        mainLayout.setOnClickListener(this::onItemClick);

        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        // The cover is 49.7% of the card width and 74.7% of that tall: a 978 px card gives a cover
        // 486 px wide and 363 px high.
        params.width = (int) (layoutParams.width * 0.497f);
        params.height = (int) (params.width * 0.747f);

        int ra = DpUtils.dpToPx(context, 8f);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(context.getResources().getColor(R.color.ksw_md_solid_normal));
        shape.setCornerRadius(ra);
        // This 8 dp rounded background shows behind the cover wherever the image does not cover
        // it.
        coverView.setBackground(shape);
    }

    /**
     * Clicks are ignored when no listener is set.
     */
    private void onItemClick(View v) {
        if (clickListener != null) {
            this.clickListener.onClickItem();
        }
    }

    /**
     * The placeholder drawable is shown both while the image loads and when loading fails; the
     * image is center-cropped first and then rounded.
     */
    public void setItemContentView(String imageUrl) {
        Glide.with(getContext().getApplicationContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.store_item_placeholder)
                .error(R.drawable.store_item_placeholder)
                .transform(
                        new CenterCrop(context.getApplicationContext()),
                        new RoundedCornerTransform(context.getApplicationContext(),8))
                .into(coverView);
    }

    /**
     * Loads a drawable resource with the same crop and rounding, but with no placeholder or error
     * image.
     */
    public void setItemContentView(int id) {
        Glide.with(context.getApplicationContext())
                .load(id)
                .transform(
                        new CenterCrop(context.getApplicationContext()),
                        new RoundedCornerTransform(context.getApplicationContext(),8))
                .into(coverView);
    }

    /**
     * The int is a string resource id, which TextView.setText(int) resolves; the two setters below
     * take ids the same way.
     */
    public void setTitleText(int text) {
        titleView.setText(text);
    }

    public void setSummaryText(int text) {
        summaryView.setText(text);
    }

    public void setButtonText(int text) {
        joinButton.setText(text);
    }

    /**
     * GONE also removes the medal views from the layout, not just from sight.
     */
    public void setMedalViewVisibility(boolean visible) {
        if (visible) {
            medalBackground.setVisibility(View.VISIBLE);
            medalView.setVisibility(View.VISIBLE);
        } else {
            medalBackground.setVisibility(View.GONE);
            medalView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes clicks do nothing.
     */
    public void setClickItemListener(ItemClickListener l) {
        this.clickListener = l;
    }

    public interface ItemClickListener {
        void onClickItem();
    }
}
