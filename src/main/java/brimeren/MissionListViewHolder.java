/*
 * Shows the missions as a horizontal row of item views inside one list row and opens a mission
 * when it is tapped. setMissions builds the item views when needed, then binds each mission to the
 * view at the same index. Each item view keeps its mission, so the shared click handler can read
 * it back. Taps are throttled, open the mission through the actions delegate, and log the mission
 * with its place in the row and the source given to setTrackingParams.
 */
package brimeren;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.util.CollectionUtils;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.utils.ClickFilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MissionListViewHolder extends SquareViewHolder<List<Mission>> implements View.OnClickListener {

    public static SquareViewHolder create(Context context, ArtifactActions.ArtifactActionsDelegate actionsDelegate) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.square_bright_mission_list_view, null);
        return new MissionListViewHolder(itemView, actionsDelegate);
    }

    private List<MissionItemView> itemViews;
    private Context context;
    private final LinearLayout missionListParent;
    /**
     * Eight dp converted to pixels once. It serves as the head spacer width and each item's left
     * margin, and twice it makes the tail spacer width.
     */
    private final int itemSpacing;
    private ArtifactActions.ArtifactActionsDelegate listener;

    private String fromSource;

    public MissionListViewHolder(@NonNull View itemView, ArtifactActions.ArtifactActionsDelegate actionsDelegate) {
        super(itemView);
        context = itemView.getContext();
        missionListParent = itemView.findViewById(R.id.mission_list_parent);
        itemSpacing = ScreenMetrics.dpToPx(context, 8f);
        listener = actionsDelegate;

        itemViews = new ArrayList<>();
    }

    /**
     * A null or empty list removes every child and binds nothing. Otherwise the row is rebuilt
     * when the mission count differs from the parent's child count, and the missions are then
     * bound to the views.
     */
    public void setMissions(List<Mission> missions) {
        if (CollectionUtils.isEmpty(missions)) {
            missionListParent.removeAllViews();
            return;
        }
        int child = missions.size() - missionListParent.getChildCount();
        if (child != 0) {
            missionListParent.removeAllViews();
            // Cleared along with the children, so its indexes keep matching the mission list.
            itemViews.clear();
            // The rebuilt row is a head spacer, one item view per mission, then a tail spacer, so
            // 3 missions give 5 children. At a density of 2, the head spacer and each item margin
            // are 16 px and the tail spacer is 32 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSpacing, ViewGroup.LayoutParams.WRAP_CONTENT);
            View headHold = new View(context);
            missionListParent.addView(headHold, params);

            for (int i = 0; i < missions.size(); i++) {
                MissionItemView view = new MissionItemView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = itemSpacing;
                missionListParent.addView(view, layoutParams);
                itemViews.add(view);
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSpacing * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            View tailHold = new View(context);
            missionListParent.addView(tailHold, layoutParams);
        }
        bindMissionViews(missions);
    }

    @Override
    public void setTrackingParams(String source, String page) {
        fromSource = source;
    }

    /**
     * Binds mission i to view i and stops at the shorter of the two lists, so missions beyond the
     * built views get none.
     */
    private void bindMissionViews(final List<Mission> missions) {
        for (int i = 0; i < missions.size(); i++) {
            if (i >= itemViews.size()) {
                break;
            }
            MissionItemView itemView = itemViews.get(i);
            final Mission mission = missions.get(i);
            itemView.bindMission(mission);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof MissionItemView) {
            // Rapid repeat taps are dropped here, before anything is opened or logged.
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            MissionItemView itemView = (MissionItemView) v;
            Mission mission = itemView.getMission();
            if (mission != null) {
                listener.openMission(context, mission.id, "home_page");

                // The index counts the head spacer too, so the first mission is logged as 1.
                int indexOfChild = ((ViewGroup)v.getParent()).indexOfChild(v);
                SquareEventLogger.logCommunityActivityList(mission, indexOfChild, fromSource);
            }
        }
    }

    @Override
    public void onRecycled() {
    }

    /**
     * One mission card: a banner, a countdown, the name and a participant count. It keeps the last
     * mission bound so clicks can read it.
     */
    private static class MissionItemView extends LinearLayout {

        private ImageView banner;
        private TextView countdownView;
        private TextView missionName;
        private TextView joinNumView;
        private Mission mission;
        private Context context;

        private MissionItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.square_bright_mission_item_view, this);
            this.context = context;
            setOrientation(LinearLayout.VERTICAL);
            banner = findViewById(R.id.banner_view);
            countdownView = findViewById(R.id.cutdown_view);
            missionName = findViewById(R.id.mission_name);
            joinNumView = findViewById(R.id.join_num);
        }

        /**
         * A null mission is ignored, leaving the previous content and mission in place.
         */
        private void bindMission(Mission newMission) {
            if (newMission == null) {
                return;
            }
            mission = newMission;
            // The thumbnail is cached on disk in its source form, and the same placeholder shows
            // while loading and on failure.
            Glide.with(context)
                    .load(mission.thumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                    .centerCrop()
                    .dontAnimate()
                    .into(banner);

            // the countdown is only shown while the mission is running
            if (mission.state == 1) {
                String desc = SquareUiHelper.formatCountdown(context.getApplicationContext(), newMission.endTime);
                // An empty formatted countdown hides the view instead of showing blank text.
                if (TextUtils.isEmpty(desc)) {
                    countdownView.setVisibility(View.GONE);
                } else {
                    countdownView.setText(desc);
                    countdownView.setVisibility(View.VISIBLE);
                }
            } else {
                countdownView.setVisibility(View.GONE);
            }

            missionName.setText(newMission.name);

            // Fewer than 10 participants hides the count entirely. Otherwise the number is grouped
            // by thousands, such as 12345 as 12,345 in an English locale, and put into the string
            // resource. Only that number is colored, found by locating it in the resulting text.
            if (newMission.joinNum < 10) {
                joinNumView.setVisibility(View.GONE);
            } else {
                DecimalFormat format = new DecimalFormat(",###");
                String number = format.format(newMission.joinNum);
                String txt = context.getResources().getString(R.string.square_mission_join_people_num, number);
                int index = txt.indexOf(number);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff9d00);
                SpannableString spannable = new SpannableString(txt);
                spannable.setSpan(colorSpan, index, index + number.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                joinNumView.setText(spannable);
                joinNumView.setVisibility(View.VISIBLE);
            }
        }

        private Mission getMission() {
            return mission;
        }
    }

}
