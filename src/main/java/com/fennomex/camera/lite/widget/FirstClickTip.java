package com.fennomex.camera.lite.widget;

import android.content.Context;

import com.fennomex.camera.lite.R;

import brimeren.StyledDialog;

/**
 * A one-line tip shown the first time a tool is picked (the smart crop's eraser); the caller
 * keeps the "already shown" flag. The button or a touch outside closes it.
 */
public class FirstClickTip extends StyledDialog {

    public FirstClickTip(Context context) {
        super(context, DialogStyle.HALF_FULL_STYLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_first_click_tip);
        findViewById(R.id.first_click_tip_button).setOnClickListener(v -> dismiss());
    }
}
