/*
 * A settings row that inflates a layout holding a switch, an explanation text and two dividers,
 * configured from XML attributes. Tapping anywhere on the row toggles the switch. Switch changes
 * are passed to a listener the caller supplies through a wrapper installed once in the
 * constructor, so that listener can be set, replaced or left null at any time. Disabling removes
 * the row's click handler and disables the switch.
 */
package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.fennomex.camera.lite.R;

public class CAPreference extends RelativeLayout implements View.OnClickListener {

    private SwitchButton switchButton;
    private TextView explanationView;

    /**
     * Read on every switch change rather than copied into the switch, so setting it after
     * construction still takes effect; null means changes are not reported.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private View titleDivider;
    private View divider;

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public CAPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CAPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ac_preference, this);
        switchButton = (SwitchButton) findViewById(R.id.sl_preference_switch);
        explanationView = (TextView) findViewById(R.id.sl_preference_explanation);
        titleDivider = findViewById(R.id.sl_preference_title_divider);
        divider = findViewById(R.id.sl_preference_divider);
        // Attributes are read by raw position in the R.styleable.CAPreference array: 1 is the
        // explanation text, 4 shows the title divider (hidden by default) and 0 shows the bottom
        // divider (shown by default). Adding or removing attributes in that styleable can shift
        // these positions.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CAPreference);
        explanationView.setText(a.getString(1));
        boolean showTitleDivider = a.getBoolean(4, false);
        boolean showDivider = a.getBoolean(0, true);
        a.recycle();
        if (showTitleDivider) {
            titleDivider.setVisibility(VISIBLE);
        } else {
            titleDivider.setVisibility(GONE);
        }
        if (showDivider) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
        // This wrapper is the switch's only listener, so changes made from code, from a row click
        // or by tapping the switch itself all reach the caller's listener when one is set.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // Makes the whole row clickable; setEnabled(false) later removes this handler.
        setOnClickListener(this);
    }


    public void setTitleText(String titleText) {
        if (explanationView != null) {
            explanationView.setText(titleText);
        }
    }

    /**
     * A click on the row flips the switch; a tap on the switch itself is handled by the switch and
     * does not pass through here.
     */
    @Override
    public void onClick(View v) {
        switchButton.toggle();
    }

    /**
     * Goes through the switch, so its change listener can fire and reach onCheckedChangeListener
     * as well.
     */
    public void setChecked(boolean checked) {
        if (switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    /**
     * The row's own enabled flag is left untouched; disabling works by dropping the row click
     * handler and disabling the switch. Re-enabling restores this view as the click handler.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
        if (switchButton != null) {
            switchButton.setEnabled(enabled);
        }
    }

}
