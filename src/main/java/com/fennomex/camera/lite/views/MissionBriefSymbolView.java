/*
 * Builds a vertical two-line label for a Mission: a white one-line title with " >" appended and a
 * dimmer one-line description, each hidden when its text is empty. A click opens a
 * MissionIntroDialog for the bound mission, hands it the stored MissionCache and logs an analytics
 * event carrying the mission id. The view keeps the last dialog it opened, so later bind and
 * setPresent calls also update that dialog. create constructs the view and binds it in one step.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.bean.Mission;

import brimeren.AnalyticsLogger;
import brimeren.ScreenMetrics;
import brimeren.MissionCache;
import brimeren.MissionIntroDialog;

public class MissionBriefSymbolView extends LinearLayout implements View.OnClickListener {
    private Mission mission;
    private TextView titleView;
    private TextView descView;
    /**
     * Last dialog opened by onClick; it stays null until the first click, after which bind and
     * setPresent forward their values to it.
     */
    private MissionIntroDialog presenter;
    /**
     * Kept so that a dialog opened later receives it; it can be set before any click happens.
     */
    private MissionCache presentInfo;

    public static MissionBriefSymbolView create(Context context, Mission mission) {
        MissionBriefSymbolView ret = new MissionBriefSymbolView(context);
        ret.bind(mission);
        return ret;
    }

    public MissionBriefSymbolView(Context context) {
        this(context, null);
    }

    public MissionBriefSymbolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Margins are given in dp and converted to pixels: 8 above the title, 2 between title and
        // description, 16 below the description.
        int titleMarginTop = ScreenMetrics.dpToPx(context, 8);
        int descMarginTop = ScreenMetrics.dpToPx(context, 2);
        int descMarginBottom = ScreenMetrics.dpToPx(context, 16);
        titleView = new TextView(context);
        titleView.setTextSize(12f);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.topMargin = titleMarginTop;
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        addView(titleView, params1);

        descView = new TextView(context);
        descView.setTextSize(10f);
        // The ARGB value is white with alpha 0x66, roughly 40 percent opacity, so the description
        // reads dimmer than the title.
        descView.setTextColor(0x66FFFFFF);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setGravity(Gravity.CENTER);
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = descMarginTop;
        params2.bottomMargin = descMarginBottom;
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        addView(descView, params2);

        setOnClickListener(this);

    }

    /**
     * A null mission is ignored and the previous mission and texts stay in place. For example, the
     * name "Sky" is shown as "Sky >", and an empty desc hides the description with GONE so that it
     * takes up no space.
     */
    public void bind(Mission mission) {
        if (mission == null) {
            return;
        }
        this.mission = mission;
        if (!TextUtils.isEmpty(mission.name)) {
            titleView.setText(mission.name + " >");
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(mission.desc)) {
            descView.setText(mission.desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }
        // Passes the new mission to a dialog that is already open, so it does not keep showing the
        // old one.
        if (presenter != null) {
            presenter.setMission(this.mission);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before any successful bind do nothing.
        if (mission == null) {
            return;
        }
        // Each click replaces presenter with the newly shown dialog. The source is set after show,
        // so it is null if setPresent has not been called yet.
        presenter = MissionIntroDialog.show(getContext(), mission);
        presenter.setMissionSource(presentInfo);
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "cutout_activity_guide");
        bundle.putString("text_s", String.valueOf(mission.id));
        AnalyticsLogger.logEventByCode(67262581, bundle);
    }

    /**
     * Stores the info for dialogs opened later and also updates the current dialog, if there is
     * one.
     */
    public void setPresent(MissionCache info) {
        presentInfo = info;
        if (presenter != null) {
            presenter.setMissionSource(info);
        }
    }
}
