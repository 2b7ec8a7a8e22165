/*
 * Shows a mission's reward description and a row of award thumbnails. bindAwards rebuilds the row
 * from the award list, and each item is an 80dp square frame that carries its Award as a tag and
 * loads its thumbnail through Glide. Tapping an item opens RewardDetailDialog with the stored
 * joinAfterEnd flag and logs a prize event, and confirming the dialog asks the presenter to open
 * the moment detail for its current mission. The parent injects the presenter and the source tag
 * through setPresent and setFromSource.
 */
package com.fennomex.camera.lite.square.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Award;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.RewardDetailDialog;
import brimeren.MissionDetailPresenter;
import brimeren.PresenterAware;
import brimeren.SquareEventLogger;
import brimeren.ScreenMetrics;

import java.util.List;

public class MissionRewardView extends ConstraintLayout implements View.OnClickListener, RewardDetailDialog.OnRewardConfirmListener, PresenterAware {

    private TextView descView;
    private LinearLayout container;
    /**
     * Pixel sizes computed once in initView from 80dp (item side) and 5dp (end margin).
     */
    private int itemSize;
    private int itemMargin;
    /**
     * Latest flag from bindAwards, reused by every dialog opened from this row.
     */
    private boolean joinAfterEnd;

    /**
     * Replaces itemBackground on a frame once that frame's thumbnail has loaded.
     */
    private Drawable transparentBackground;
    private Drawable itemBackground;

    private MissionDetailPresenter present;
    private String fromSource;
    private Context context;
    private String desc;
    private boolean descExpanded;

    public MissionRewardView(Context context) {
        this(context, null);
    }

    public MissionRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.square_mission_reward_region_view, this);
        descView = findViewById(R.id.mission_reward_desc);
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDescExpanded(!descExpanded);
            }
        });
        container = findViewById(R.id.mission_reward_container);
        itemSize = ScreenMetrics.dpToPx(context, 80.0F);
        itemMargin = ScreenMetrics.dpToPx(context, 5.0F);
        // Both backgrounds are loaded once and shared by all item frames.
        itemBackground = this.context.getResources().getDrawable(R.drawable.square_reward_border_bg);
        transparentBackground = this.context.getResources().getDrawable(R.drawable.square_reward_border_trans_bg);
    }

    /**
     * A null list is ignored and keeps the current row, description and flag, while an empty list
     * clears the row. Existing items are removed before new ones are added, so repeated calls
     * don't stack items, and null awards are skipped.
     */
    public void bindAwards(String desc, List<Award> awards, boolean startEnd) {
        if (awards == null) {
            return;
        }
        joinAfterEnd = startEnd;
        container.removeAllViews();
        descView.setText(desc);
        this.desc = desc;
        if (!TextUtils.isEmpty(this.desc)) {
            descView.setText(this.desc);
            descView.setVisibility(VISIBLE);
            setDescExpanded(false);
        } else {
            descView.setVisibility(GONE);
        }
        for (Award award : awards) {
            if (award == null) {
                continue;
            }
            View itemView = createItemView(award);
            container.addView(itemView);
        }
    }

    /**
     * Each item is a fixed itemSize square with an end margin, centred vertically in the row and
     * clickable through this view's onClick.
     */
    private View createItemView(final Award award) {
        final FrameLayout frame = new FrameLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMarginEnd(itemMargin);
        frame.setLayoutParams(lp);
        frame.setBackground(itemBackground);
        // Stores the Award under a resource-id key so onClick can recover it from the tapped
        // frame.
        frame.setTag(R.id.square_mission_reward_item_view, award);
        frame.setOnClickListener(this);
        final ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(itemSize, itemSize);
        frame.addView(image, fp);
        // The placeholder is shown centred inside the frame until Glide delivers the thumbnail.
        image.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
        // The raw SimpleTarget receives an Object, which onResourceReady casts to GlideDrawable;
        // the thumbnail is then centre-cropped and the frame background made transparent.
        Glide.with(context).load(award.thumbnailUrl).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                setResource((GlideDrawable) resource, glideAnimation);
            }

            public void setResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageDrawable(resource);
                frame.setBackground(transparentBackground);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
            }
        });
        return frame;
    }

    @Override
    public void onClick(View v) {
        // ClickFilter drops a tap it rejects before any dialog opens or any event is logged.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        Award award = (Award) v.getTag(R.id.square_mission_reward_item_view);
        if (award == null) {
            return;
        }
        RewardDetailDialog.show(context, award, joinAfterEnd, this);
        // Reads the mission from the presenter, so setPresent must have been called before an item
        // is tapped.
        SquareEventLogger.logActivityDetail(present.getMission(), "prize", fromSource);
    }

    @Override
    public void onConfirm() {
        // Skips navigation when the host activity is finishing or destroyed, for example if the
        // dialog is confirmed while the screen closes; a context that is not an Activity skips
        // this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (present != null) {
            present.openMomentDetail(context, present.getMission());
        }
    }

    @Override
    public void setPresent(MissionDetailPresenter present) {
        this.present = present;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }
    /**
     * Checks only that the description is non-empty, then applies 10 or 2 max lines when the state
     * actually changes and re-sets the text.
     */
    private void setDescExpanded(boolean expand) {
        if (TextUtils.isEmpty(desc)) {
            descExpanded = false;
            return;
        }
        if (expand == descExpanded) {
            return;
        }
        if (expand) {
            descView.setMaxLines(10);
        } else {
            descView.setMaxLines(2);
        }
        descView.setText(desc);
        invalidate();
        descExpanded = expand;
    }
}
