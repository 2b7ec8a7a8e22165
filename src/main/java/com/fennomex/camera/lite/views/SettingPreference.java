package com.fennomex.camera.lite.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A settings row that opens something: its title (android:text), tapped as a whole.
 */
public class SettingPreference extends AppCompatTextView {
    public SettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
