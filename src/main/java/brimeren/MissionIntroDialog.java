/*
 * Full-screen dialog that describes one mission: its name, an optional description, either an
 * "ended" note or a date range, a scrolling row of award thumbnails, and a join button that
 * appears only when joining is allowed. setMission binds the given mission at once. If a
 * MissionCache has been set, it then rebinds from the cached copy with the same id, or from an
 * asynchronous load of that id. setMissionSource starts the same refresh, so the two setters work
 * in either order. Both buttons only dismiss the dialog after ClickFilter allows the click.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Award;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.utils.ClickFilter;

public class MissionIntroDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView titleView;
    private TextView descView;
    private TextView timeBarView;
    private TextView rewardTitleView;
    private TextView rewardDescView;
    private View prizeScrollView;
    private LinearLayout prizeContainer;
    private View confirmButton;

    /**
     * Last non-null mission passed to setMission. Refreshes read only its id, and rebinding from
     * the cache does not replace it.
     */
    private Mission mission;

    /**
     * Starts a refresh right away when a mission is already set. Passing null clears the source,
     * and later refreshes then return early.
     */
    public void setMissionSource(MissionCache missionSource) {
        this.missionSource = missionSource;
        refreshMission();
    }

    private MissionCache missionSource;

    /**
     * No MissionCache is set here, so only the passed mission is shown until setMissionSource is
     * called.
     */
    public static MissionIntroDialog show(Context context, Mission mission) {
        MissionIntroDialog dialog = new MissionIntroDialog(context);
        dialog.setMission(mission);
        DialogHelper.show(dialog);
        return dialog;
    }

    private MissionIntroDialog(Context context) {
        super(context, com.fennomex.camera.lite.square.R.style.SquareMaterialDialog);
        setContentView(com.fennomex.camera.lite.square.R.layout.square_mission_intro_dialog_layout);
        this.context = context;
        setupWindow();
        bindViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(com.fennomex.camera.lite.square.R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void bindViews() {
        titleView = findViewById(com.fennomex.camera.lite.square.R.id.mission_title);
        descView = findViewById(com.fennomex.camera.lite.square.R.id.mission_desc);
        timeBarView = findViewById(com.fennomex.camera.lite.square.R.id.mission_time_bar);
        rewardTitleView = findViewById(com.fennomex.camera.lite.square.R.id.reward_title);
        rewardDescView = findViewById(com.fennomex.camera.lite.square.R.id.reward_desc);
        prizeScrollView = findViewById(com.fennomex.camera.lite.square.R.id.prize_list_scroll_view);
        prizeContainer = findViewById(com.fennomex.camera.lite.square.R.id.prize_list_container);
        confirmButton = findViewById(com.fennomex.camera.lite.square.R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        findViewById(com.fennomex.camera.lite.square.R.id.close_btn).setOnClickListener(this);

        // These sizes and drawables are worked out once here and reused by every createAwardView
        // call. bindViews runs in the constructor, so they are ready before any bindMission.
        awardSizePx = ScreenMetrics.dpToPx(context, 80.0F);
        awardMarginPx = ScreenMetrics.dpToPx(context, 5.0F);
        awardBorderBg = context.getResources().getDrawable(com.fennomex.camera.lite.square.R.drawable.square_reward_border_bg);
        awardTransparentBg = context.getResources().getDrawable(com.fennomex.camera.lite.square.R.drawable.square_reward_border_trans_bg);
    }

    /**
     * A null mission is ignored and the previous content stays on screen.
     */
    public void setMission(Mission mission) {
        if (null == mission) {
            return;
        }
        this.mission = mission;
        bindMission(mission);
        refreshMission();
    }

    private void bindMission(@NonNull Mission mission) {
        titleView.setText(mission.name);
        if (!TextUtils.isEmpty(mission.desc)) {
            descView.setText(mission.desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        // State 0 always shows the ended text. Otherwise the date range shows only when both times
        // are non-negative and the formatted range is not empty.
        if (mission.state == 0) {
            timeBarView.setText(com.fennomex.camera.lite.square.R.string.square_mission_end);
            timeBarView.setVisibility(View.VISIBLE);
        } else if (mission.beginTime >= 0 && mission.endTime >= 0) {
            timeBarView.setVisibility(View.VISIBLE);
            String timeRange = SquareUiHelper.formatDateRange(mission.beginTime, mission.endTime);
            if (!TextUtils.isEmpty(timeRange)) {
                timeBarView.setText(timeRange);
                timeBarView.setVisibility(View.VISIBLE);
            } else {
                timeBarView.setVisibility(View.GONE);
            }
        } else {
            timeBarView.setVisibility(View.GONE);
        }

        // Cleared first so that rebinding, for example from the cache after setMission, does not
        // add the awards twice.
        prizeContainer.removeAllViews();
        // A null or empty award list hides the reward title, the reward description and the row
        // together.
        if (mission.awards == null || mission.awards.isEmpty()) {
            rewardTitleView.setVisibility(View.GONE);
            rewardDescView.setVisibility(View.GONE);
            prizeScrollView.setVisibility(View.GONE);
        } else {
            rewardTitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mission.awardDesc)) {
                rewardDescView.setText(mission.awardDesc);
                rewardDescView.setVisibility(View.VISIBLE);
            } else {
                rewardDescView.setVisibility(View.GONE);
            }
            prizeScrollView.setVisibility(View.VISIBLE);
            for (Award award : mission.awards) {
                // Null entries are skipped, so the row can hold fewer views than the list has
                // entries.
                if (award == null) {
                    continue;
                }
                View awardView = createAwardView(award);
                prizeContainer.addView(awardView);
            }
        }

        // The button shows for state 1 or when joinAfterEnd is set. A state-0 mission with
        // joinAfterEnd shows both the ended note and the button.
        boolean joinAvailable = mission.state == 1 || mission.joinAfterEnd;
        confirmButton.setVisibility(joinAvailable ? View.VISIBLE : View.GONE);
    }

    private int awardSizePx;
    private int awardMarginPx;
    private Drawable awardBorderBg;
    private Drawable awardTransparentBg;

    /**
     * Builds an 80dp square cell with a 5dp end margin, vertically centred in the row. The Award
     * is stored on the cell as a tag under square_mission_reward_item_view.
     */
    private View createAwardView(Award award) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(awardSizePx, awardSizePx);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMarginEnd(awardMarginPx);
        frameLayout.setLayoutParams(lp);
        frameLayout.setBackground(awardBorderBg);
        frameLayout.setTag(R.id.square_mission_reward_item_view, award);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(awardSizePx, awardSizePx);
        frameLayout.addView(imageView, iconLp);
        Drawable placeholderBg = context.getResources().getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail);
        // Until Glide finishes, the placeholder shows unscaled and centred over the border
        // background.
        imageView.setImageDrawable(placeholderBg);

        // A custom target applies the result by hand, so the scale type and the cell background
        // can change with the outcome.
        Glide.with(context)
                .load(award.thumbnailUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // A loaded image is cropped to fill the cell, and the border background is
                        // swapped for the transparent one.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageDrawable(resource);
                        frameLayout.setBackground(awardTransparentBg);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the placeholder is restored and the border background stays.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.a_logo_app_placeholder_icon_cut_detail));
                    }
                });
        return frameLayout;
    }

    /**
     * Confirm does nothing more than close: this dialog has no listener, so both buttons only
     * dismiss it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.fennomex.camera.lite.square.R.id.close_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
        } else if (view.getId() == com.fennomex.camera.lite.square.R.id.confirm_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
        }
        DialogHelper.dismiss(this);
    }

    /**
     * Needs both a source and a mission; whichever setter runs second does the work. A cached copy
     * is bound at once, and otherwise the mission is fetched and bound in onMissionLoaded.
     */
    private void refreshMission() {
        if (null == missionSource) {
            return;
        }
        if (null == mission) {
            return;
        }
        Mission cachedMission = missionSource.getCachedMission(mission.id);
        if (null != cachedMission) {
            bindMission(cachedMission);
        } else {
            missionSource.loadMission(mission.id, this::onMissionLoaded);
        }
    }

    /**
     * A null result keeps whatever is already bound.
     */
    private void onMissionLoaded(Mission mission) {
        if (null != mission) {
            bindMission(mission);
        }
    }
}
