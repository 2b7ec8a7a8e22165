/*
 * A white card showing one winning entry: a cropped banner image, the author's avatar and name,
 * and a medal for ranks 1 to 3. The card sizes and styles itself on construction and adds a custom
 * shadow through ShadowDrawable. bind fills the content and may be called again to rebind.
 */
package com.fennomex.camera.lite.square.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.ugc.bean.User;
import com.fennomex.camera.lite.widget.ShadowDrawable;

import brimeren.ScreenMetrics;

public class WinnerView extends CardView {

    private Context context;

    private ImageView momentBanner;
    private ImageView profilePhoto;
    private TextView profileNameView;
    private ImageView medalView;

    public WinnerView(Context context) {
        this(context, null);
    }

    public WinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyRoundCorners();
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.square_winner_view, this);
        // Sets a default 100 dp width, but a parent that passes its own params to addView replaces
        // these, as WinnerListView does.
        setLayoutParams(new ViewGroup.LayoutParams(ScreenMetrics.dpToPx(context, 100.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCardBackgroundColor(Color.WHITE);
        setRadius(ScreenMetrics.dpToPx(context, 2.0F));
        // Compat padding makes CardView reserve room for its shadow on every API level.
        setUseCompatPadding(true);
        momentBanner = findViewById(R.id.moment_banner);
        profilePhoto = findViewById(R.id.profile_photo);
        profileNameView = findViewById(R.id.profile_name);
        medalView = findViewById(R.id.medal_view);
    }

    public void bind(User user, String wallpaperUrl, int rank) {
        // A null user returns before any view changes, so earlier bound content stays visible.
        if (user == null) {
            return;
        }
        // The placeholder shows during loading and the same drawable on failure; dontAnimate
        // removes Glide's cross-fade when the image arrives.
        Glide.with(context)
                .load(wallpaperUrl)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .centerCrop()
                .dontAnimate()
                .into(momentBanner);

        Glide.with(context)
                .load(user.headUrl)
                .placeholder(R.drawable.profile_photo_place_holder)
                .error(R.drawable.profile_photo_place_holder)
                .dontAnimate()
                .into(profilePhoto);
        profileNameView.setText(user.name);


        // Any other rank, such as 0 or 4, hides the medal, so a rebound card never keeps an old
        // medal.
        if (rank == 1) {
            medalView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_mission_medal_gold));
            medalView.setVisibility(VISIBLE);
        } else if (rank == 2) {
            medalView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_mission_medal_silver));
            medalView.setVisibility(VISIBLE);
        } else if (rank == 3) {
            medalView.setImageDrawable(context.getResources().getDrawable(R.drawable.square_mission_medal_bronze));
            medalView.setVisibility(VISIBLE);
        } else {
            medalView.setVisibility(GONE);
        }
    }

    private void applyRoundCorners() {
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.dimen_cardCornerRadius);
        // The shadow size reuses the card corner radius, so both scale with that one dimension.
        int shadowSize = cornerRadius;
        int fillColor = 0x30999999;
        ShadowDrawable.applyShadow(this, shadowSize, fillColor, cornerRadius,
                0, 0);
    }
}
