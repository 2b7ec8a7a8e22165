package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * An on/off button: a tap flips it and tells its OnCheckedChangeListener. On, it shows a filled
 * pill; off, an outlined one.
 */
public class CommonSwitchButton extends CompoundButton {

    public CommonSwitchButton(Context context) {
        this(context, null);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable on = new GradientDrawable();
        on.setCornerRadius(16 * density);
        on.setColor(0xFF2EC4B6);
        GradientDrawable off = new GradientDrawable();
        off.setCornerRadius(16 * density);
        off.setStroke((int) density, 0xFF9E9E9E);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, on);
        background.addState(new int[]{}, off);
        setBackground(background);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setClickable(true);
    }
}
