/*
 * Stand-in for the locker SDK's clock header: the time and the date, refreshed each minute while
 * updating. The SDK's weather service is not here, so no weather is shown.
 */
package com.taldario.screenstyle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class DateAndWeatherView extends LinearLayout {
    private final TextView timeView;
    private final TextView dateView;
    private boolean updating;
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public DateAndWeatherView(Context context) {
        this(context, null);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        dateView = new TextView(context);
        dateView.setTextColor(Color.WHITE);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(timeView);
        addView(dateView);
        refresh();
    }

    public void startUpdate() {
        refresh();
        if (!updating) {
            updating = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            getContext().registerReceiver(tickReceiver, filter);
        }
    }

    public void stopUpdate() {
        if (updating) {
            updating = false;
            getContext().unregisterReceiver(tickReceiver);
        }
    }

    private void refresh() {
        Date now = new Date();
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateView.setText(DateFormat.getLongDateFormat(getContext()).format(now));
    }
}
