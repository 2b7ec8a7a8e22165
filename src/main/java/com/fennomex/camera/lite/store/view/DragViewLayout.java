package com.fennomex.camera.lite.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A DragFrameLayout whose content is inflated by its owner and added later: the sticker panel of
 * the cutout editor puts its tab bar and pages in it once the panel is built.
 */
public class DragViewLayout extends DragFrameLayout {

    public DragViewLayout(Context context) {
        super(context);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the view in the panel, filling it, in place of any content added before. */
    public void addContentView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
