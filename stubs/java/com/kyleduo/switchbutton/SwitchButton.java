/*
 * Stand-in for the SwitchButton library's switch: the platform switch (AppCompat's SwitchCompat),
 * which has the same checked state, toggle and listener.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
