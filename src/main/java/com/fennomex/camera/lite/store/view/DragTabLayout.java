package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab bar at the top of a DragFrameLayout: its category tabs, and the bar that a vertical
 * drag moves the panel by (the panel takes those drags).
 */
public class DragTabLayout extends TabLayout {

    public DragTabLayout(Context context) {
        super(context);
    }

    public DragTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
