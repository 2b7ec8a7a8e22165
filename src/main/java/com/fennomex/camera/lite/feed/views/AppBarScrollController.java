/*
 * Switches the scroll behavior of the AppBarLayout's first child, the toolbar wrapper. It skips
 * the work when the requested state matches the last one applied. The first call always applies,
 * because the remembered state starts as null.
 */
package com.fennomex.camera.lite.feed.views;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarScrollController {
    /**
     * Null until the first call; afterwards holds the last value passed to setScrollEnabled.
     */
    private Boolean lastExpanded;
    private AppBarLayout appBarLayout;

    public AppBarScrollController(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }


    public void setScrollEnabled(boolean needScroll) {
        if (lastExpanded != null) {
            if (needScroll == lastExpanded) {
                return;
            }
        }
        lastExpanded = needScroll;

        View toolbarWrapper = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarWrapper.getLayoutParams();
        // True clears every scroll flag, so the wrapper stays fixed; false lets it scroll off and
        // come back as soon as the content scrolls the other way.
        if (needScroll) {
            // No flags: the served material library names no SCROLL_FLAG_NO_SCROLL, which is 0.
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        // Setting the params back is what makes the AppBarLayout lay out again with the new flags.
        toolbarWrapper.setLayoutParams(params);
    }
}
