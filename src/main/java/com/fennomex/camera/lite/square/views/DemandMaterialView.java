/*
 * Shows a mission's demand text and a horizontal row of material thumbnails, and each thumbnail
 * opens a detail dialog when tapped. bindMaterials rebuilds the row. Up to five entries all show
 * as plain cards, while longer lists show three plain cards, a stacked card for the fourth and a
 * "more" card with a count. Each click tag holds a 1-based list position that onClick turns into
 * the dialog's start index. The presenter set through setPresent supplies the mission used for the
 * dialog's default text and logging, and it opens the moment detail after a material is confirmed.
 */
package com.fennomex.camera.lite.square.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Material;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.views.roundedImageView.RoundedImageView;

import com.google.android.gms.common.util.CollectionUtils;
import brimeren.ScreenMetrics;
import brimeren.MaterialDetailDialog;
import brimeren.MissionDetailPresenter;
import brimeren.PresenterAware;
import brimeren.SquareEventLogger;

import java.util.List;

public class DemandMaterialView extends ConstraintLayout implements View.OnClickListener, MaterialDetailDialog.OnMaterialConfirmListener, PresenterAware {

    private TextView descText;
    private ViewGroup materialContainer;
    private Context context;
    private MissionDetailPresenter present;
    private List<Material> materials;
    /**
     * Pixel sizes are computed once in init from dp values: a 2dp corner radius, an 80dp image
     * side and a 6dp gap between items.
     */
    private int cornerRadius;
    private int imageSize;
    private int itemMargin;
    /**
     * Passed unchanged to MaterialDetailDialog.
     */
    private boolean trackable;
    /**
     * Label passed to SquareEventLogger when a material is opened.
     */
    private String source;

    public DemandMaterialView(Context context) {
        this(context, null);
    }

    public DemandMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the region layout into this view itself. It then looks up the description text and
     * the container that bindMaterials fills.
     */
    private void init(Context context) {
        this.context = context;
        cornerRadius = ScreenMetrics.dpToPx(context, 2f);
        imageSize = ScreenMetrics.dpToPx(context, 80);
        itemMargin = ScreenMetrics.dpToPx(context, 6);
        View inflate = LayoutInflater.from(context).inflate(R.layout.square_demand_material_region_view, this);
        descText = inflate.findViewById(R.id.mission_demand_desc);
        materialContainer = inflate.findViewById(R.id.demand_material_list_container);
    }

    public void bindMaterials(String demandDesc, List<Material> materials, boolean trackable) {
        // A null list leaves the previous row and description as they were.
        if (materials == null) {
            return;
        }
        this.materials = materials;
        this.trackable = trackable;
        // Clears old cards so repeated binds do not stack up.
        materialContainer.removeAllViews();
        final boolean hasDescription = !TextUtils.isEmpty(demandDesc);
        if (hasDescription) {
            descText.setText(demandDesc);
            descText.setVisibility(VISIBLE);
        } else {
            descText.setVisibility(GONE);
        }
        // Folding depends on the raw list size, null entries included.
        boolean needFold = this.materials.size() > 5;
        int index = 0;
        int position = 0;
        for (Material material : this.materials) {
            // position counts every entry, while index counts only non-null ones. For example, [A,
            // null, B] gives A tag 1 and B tag 3, so the tag matches the real list index.
            position++;
            if (material == null) {
                continue;
            }
            index++;
            // When folding, non-null entries 1 to 3 become plain cards. The fourth non-null entry
            // becomes the stacked card, and the loop then stops.
            if (!needFold || index < 4) {
                View itemView = addMaterialCard(materialContainer, material.thumbnailUrl);
                // The tag is the 1-based position in the list, null entries included, and onClick
                // subtracts 1 before opening the dialog.
                itemView.setTag(position);
                itemView.setOnClickListener(this);
            } else {
                //折叠效果图
                View frameLayout = addStackedCard(materialContainer, material.thumbnailUrl);
                frameLayout.setTag(position);
                frameLayout.setOnClickListener(this);
                // Derived from the list size, for example size 8 gives 8 - 5 + 1 = 4.
                final int countMore = this.materials.size() - 5 + 1;
                //更多按钮
                View more = addMoreCard(materialContainer, countMore);
                more.setTag(-1);
                more.setOnClickListener(this);
                break;
            }
        }

    }

    /**
     * Adds an 80dp rounded card to parent. Glide loads url into it center-cropped, showing the
     * placeholder drawable while loading and on error.
     */
    private View addMaterialCard(ViewGroup parent, String url) {
        CardView cardView = new CardView(context);
        cardView.setCardElevation(0f);
        cardView.setCardBackgroundColor(0x00000000);
        cardView.setRadius(cornerRadius);
        cardView.setCardBackgroundColor(getResources().getColor(R.color.square_placeholder_icon_bg));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMarginEnd(itemMargin);
        parent.addView(cardView, lp);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardView.addView(imageView, new ViewGroup.LayoutParams(imageSize, imageSize));

        Glide.with(context).load(url)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
        return cardView;
    }

    private View addMoreCard(ViewGroup parent, int size) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = ScreenMetrics.dpToPx(context, 6);
        final int padding1 = ScreenMetrics.dpToPx(context, 16);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(padding);
        layoutParams1.setMarginEnd(padding1);
        layoutParams1.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams1);

        TextView countText = new TextView(context);
        countText.setTextColor(0xFFFFC600);
        countText.setTextSize(14);
        countText.setGravity(Gravity.CENTER);
        String more = context.getResources().getString(R.string.square_more_count);
        // The string resource is used as a format pattern with the count as its single argument.
        countText.setText(String.format(more, size));

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(countText, lp1);

        TextView foldView = new TextView(context);
        foldView.setTextColor(0xFFFFC600);
        foldView.setTextSize(14);
        foldView.setGravity(Gravity.CENTER);
        String unfoldRegion = getResources().getString(R.string.square_click_more);
        foldView.setText(unfoldRegion + " >");
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(foldView, lp2);
        // The label is added to materialContainer, after the stacked card that bindMaterials added
        // just before it.
        materialContainer.addView(linearLayout);
        return linearLayout;
    }

    /**
     * Builds the stacked look in a left-aligned FrameLayout. A 72dp shape at a 20dp offset goes
     * first, then a 77dp shape at a 9dp offset, then the 80dp thumbnail at offset 0, and later
     * children draw over earlier ones.
     */
    private View addStackedCard(ViewGroup parent, String url) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        flp.setMarginEnd(itemMargin);
        frameLayout.setLayoutParams(flp);

        View layer2 = new View(context);
        layer2.setBackground(context.getResources().getDrawable(R.drawable.square_overlapping_level_2_bg));
        final int margin0 = ScreenMetrics.dpToPx(context, 20);
        final int size0 = ScreenMetrics.dpToPx(context, 72);
        FrameLayout.LayoutParams layoutParams0 = new FrameLayout.LayoutParams(size0, size0);
        layoutParams0.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams0.leftMargin = margin0;
        frameLayout.addView(layer2, layoutParams0);

        View layer1 = new View(context);
        layer1.setBackground(context.getResources().getDrawable(R.drawable.square_overlapping_level_1_bg));
        final int margin1 = ScreenMetrics.dpToPx(context, 9);
        final int size1 = ScreenMetrics.dpToPx(context, 77);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(size1, size1);
        layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams1.leftMargin = margin1;
        frameLayout.addView(layer1, layoutParams1);

        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setCornerRadius(cornerRadius);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(getResources().getColor(R.color.square_placeholder_icon_bg));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        frameLayout.addView(imageView, layoutParams);
        parent.addView(frameLayout);
        Glide.with(context).load(url)
                .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
        return frameLayout;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when the hosting activity is finishing or destroyed, before any dialog
        // is created.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        // Nothing is opened until bindMaterials has stored a non-empty list.
        if (CollectionUtils.isEmpty(materials)) {
            return;
        }
        final Integer index = (Integer) v.getTag();

        // The dialog gets the whole list, null entries included, so the index taken from the tag
        // lines up with it.
        MaterialDetailDialog dialog = MaterialDetailDialog.show(context, materials, index - 1, trackable, this);
        if (present != null) {
            final Mission mission = present.getMission();
            if (mission != null) {
                // 使用任务的name当作默认的提示文本
                dialog.setDefaultDesc(mission.name);
            }
            // Logged whenever a presenter is set, even if its mission is null.
            SquareEventLogger.logActivityDetail(present.getMission(), "material", source);
        }
    }

    @Override
    public void onMaterialConfirmed(long missionId) {
        if (present != null) {
            present.openMomentDetail(context, present.getMission());
        }
    }

    @Override
    public void setPresent(MissionDetailPresenter presenter) {
        this.present = presenter;
    }

    public void setFromSource(String source) {
        this.source = source;
    }
}
