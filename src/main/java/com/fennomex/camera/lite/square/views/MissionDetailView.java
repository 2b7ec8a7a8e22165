/*
 * Renders a Mission into a detail panel. setMission fills in the title, description, tutorial
 * entry and time bar. It hands win arts, materials and awards to three child views, and it hides
 * any section whose data is null or empty. The three children are kept in presentViews, so
 * setPresent forwards one MissionDetailPresenter to all of them, while setFromSource forwards the
 * source tag only to the material and reward views. A click on the description toggles it between
 * two and ten lines, and a click on the tutorial icon or text opens the tutorial link in an
 * external viewer and logs the event.
 */
package com.fennomex.camera.lite.square.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.utils.ToastUtils;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.MissionDetailPresenter;
import brimeren.PresenterAware;
import brimeren.SquareEventLogger;
import brimeren.SquareUiHelper;
import com.google.android.gms.common.util.CollectionUtils;
import brimeren.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

public class MissionDetailView extends ConstraintLayout implements View.OnClickListener, PresenterAware {
    private MissionDetailPresenter present;
    private TextView titleView;
    private TextView descView;
    private WinnerListView winnerListView;
    private DemandMaterialView demandMaterialView;
    private MissionRewardView missionRewardView;
    private View courseIconView;
    private View courseDescView;
    private TextView timeBarView;

    /**
     * Filled once in initView with the three child views; setPresent walks this list, so any new
     * child that needs the presenter must be added here too.
     */
    @NonNull
    private List<PresenterAware> presentViews;
    private String fromSource;
    private Mission mission;
    /**
     * True while the description shows up to ten lines, false at two; setDescExpanded compares
     * against it to skip a repeated request.
     */
    private boolean descExpanded;
    /**
     * Kept so onClick can start the tutorial activity and show a toast.
     */
    private Context context;

    public MissionDetailView(Context context) {
        this(context, null);
    }

    public MissionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.square_mission_detail_view, this);
        presentViews = new ArrayList<>();
        this.context = context;
        // Adds 12dp of top padding and 16dp of bottom padding, converted to pixels for the current
        // density.
        setPadding(0, ScreenMetrics.dpToPx(context, 12.0F), 0, ScreenMetrics.dpToPx(context, 16.0F));
        titleView = findViewById(R.id.mission_title);
        descView = findViewById(R.id.mission_desc);
        winnerListView = findViewById(R.id.winner_list_container_view);
        demandMaterialView = findViewById(R.id.demand_material_container_view);
        missionRewardView = findViewById(R.id.mission_reward_container_view);
        courseIconView = findViewById(R.id.mission_course_icon);
        courseDescView = findViewById(R.id.mission_course_desc);
        courseIconView.setOnClickListener(this);
        courseDescView.setOnClickListener(this);
        descView.setOnClickListener(this);
        timeBarView = findViewById(R.id.mission_time_bar);
        presentViews.add(winnerListView);
        presentViews.add(demandMaterialView);
        presentViews.add(missionRewardView);
    }

    /**
     * A null mission is ignored and leaves the previous binding on screen. Otherwise each
     * section's visibility is recomputed from the new mission, so the same view can be rebound.
     */
    public void setMission(Mission mission) {
        if (mission == null) {
            return;
        }
        this.mission = mission;
        if (!TextUtils.isEmpty(mission.name)) {
            titleView.setText(mission.name);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mission.desc)) {
            descView.setText(mission.desc);
            descView.setVisibility(VISIBLE);
            // Requests the collapsed two-line state for the new description.
            setDescExpanded(false);
        } else {
            descView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mission.tutorialLink)) {
            courseIconView.setVisibility(VISIBLE);
            courseDescView.setVisibility(VISIBLE);
        } else {
            courseIconView.setVisibility(GONE);
            courseDescView.setVisibility(GONE);
        }
        // State 0 takes precedence and shows the square_mission_end string whatever the times are.
        // Otherwise both times must be non-negative and formatDateRange must return text; for
        // example, a beginTime of -1 hides the bar.
        if (mission.state == 0) {
            timeBarView.setText(R.string.square_mission_end);
            timeBarView.setVisibility(VISIBLE);
        } else if (mission.beginTime >= 0 && mission.endTime >= 0) {
            timeBarView.setVisibility(VISIBLE);
            String timeRange = SquareUiHelper.formatDateRange(mission.beginTime, mission.endTime);
            if (!TextUtils.isEmpty(timeRange)) {
                timeBarView.setText(timeRange);
                timeBarView.setVisibility(VISIBLE);
            } else {
                timeBarView.setVisibility(GONE);
            }
        } else {
            timeBarView.setVisibility(GONE);
        }
        // joining is possible while the mission runs or when late joining is allowed
        boolean joinAfterEnd = mission.state == 1 || mission.joinAfterEnd;

        // Winners appear only for state 0 with a non-empty winArts list; any other state hides the
        // list even if it has entries.
        if (mission.state == 0 && !CollectionUtils.isEmpty(mission.winArts)) {
            winnerListView.showWinners(mission.winArts);
            winnerListView.setVisibility(VISIBLE);
        } else {
            winnerListView.setVisibility(GONE);
        }

        if (!CollectionUtils.isEmpty(mission.materials)) {
            // The description, the list and the joinAfterEnd flag computed above are passed
            // together to the child.
            demandMaterialView.bindMaterials(mission.materialDesc, mission.materials, joinAfterEnd);
            demandMaterialView.setVisibility(VISIBLE);
        } else {
            demandMaterialView.setVisibility(GONE);
        }
        if (!CollectionUtils.isEmpty(mission.awards)) {
            missionRewardView.bindAwards(mission.awardDesc, mission.awards, joinAfterEnd);
            missionRewardView.setVisibility(VISIBLE);
        } else {
            missionRewardView.setVisibility(GONE);
        }
    }

    /**
     * Forces descExpanded to false and returns when there is no mission or the description is
     * hidden or empty, so a later toggle starts from collapsed. Otherwise it applies 10 or 2 max
     * lines only when the requested state differs from the current one, then re-sets the text and
     * invalidates.
     */
    private void setDescExpanded(boolean expand) {
        if (mission == null || descView.getVisibility() != VISIBLE || TextUtils.isEmpty(mission.desc)) {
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
        descView.setText(mission.desc);
        invalidate();
        descExpanded = expand;
    }

    @Override
    public void setPresent(MissionDetailPresenter present) {
        this.present = present;
        // Each child in presentViews receives the same presenter instance as this view.
        for (PresenterAware child : presentViews) {
            child.setPresent(present);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both click branches check ClickFilter first, so a rejected click changes nothing and
        // logs nothing.
        if (id == R.id.mission_desc) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            setDescExpanded(!descExpanded);
        } else if (id == R.id.mission_course_icon || id == R.id.mission_course_desc) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (mission != null && !TextUtils.isEmpty(mission.tutorialLink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mission.tutorialLink));
                // resolveActivity guards startActivity: when nothing can handle ACTION_VIEW for
                // this URI, the no_browser toast is shown through the application context instead.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    ToastUtils.show(context.getApplicationContext(), R.string.no_browser);
                }
                // The course event is logged whether the link opened or the toast was shown, and
                // it is tagged with fromSource, which stays null until setFromSource runs.
                SquareEventLogger.logActivityDetail(mission, "course", fromSource);
            }
        }
    }

    /**
     * Stores the tag for the course event and forwards it to the material and reward views; the
     * winner list does not receive it.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
        demandMaterialView.setFromSource(fromSource);
        missionRewardView.setFromSource(fromSource);
    }
}
