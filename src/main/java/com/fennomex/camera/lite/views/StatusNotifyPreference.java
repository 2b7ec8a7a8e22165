/*
 * Settings row with a title, two summary lines for the morning and evening reminder times, and a
 * switch. The constructor inflates its layout into this frame. onFinishInflate fills the texts and
 * finds the switch, and the public methods pass straight through to that switch.
 */
package com.fennomex.camera.lite.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kyleduo.switchbutton.SwitchButton;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ReminderTimeUtils;

public class StatusNotifyPreference extends FrameLayout {

    /**
     * Assigned only in onFinishInflate, so the setters need the view to have been inflated from
     * XML first.
     */
    private SwitchButton switchButton;

    public StatusNotifyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_status_notify, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView summaryOne = (TextView) findViewById(R.id.tv_summary_one);
        TextView summaryTwo = (TextView) findViewById(R.id.tv_summary_two);
        switchButton = (SwitchButton) findViewById(R.id.sl_preference_switch);
        title.setText(R.string.status_notify_setting_title);
        Resources resources = getResources();
        // Each summary formats its string with the time ReminderTimeUtils gives when the views are
        // bound; later changes to those times don't update the text.
        summaryOne.setText(resources.getString(R.string.morning_time_title, ReminderTimeUtils.getMorningTime()));
        summaryTwo.setText(resources.getString(R.string.evening_time_title, ReminderTimeUtils.getEveningTime()));
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void toggleSwitch() {
        switchButton.toggle();
    }

    public void setOnCheckedChangeListener(@NonNull CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }
}
