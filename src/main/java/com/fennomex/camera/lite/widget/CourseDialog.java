package com.fennomex.camera.lite.widget;

import android.content.Context;
import android.view.View;

import com.fennomex.camera.lite.R;

import brimeren.StyledDialog;

/**
 * The smart crop's how-to card, opened from the step's title: brush to keep, erase to remove,
 * hold compare to look. The button or a touch outside closes it.
 */
public class CourseDialog extends StyledDialog {

    public CourseDialog(Context context) {
        super(context, DialogStyle.HALF_FULL_STYLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_smart_crop_course);
        findViewById(R.id.smart_crop_course_button).setOnClickListener(v -> dismiss());
    }
}
