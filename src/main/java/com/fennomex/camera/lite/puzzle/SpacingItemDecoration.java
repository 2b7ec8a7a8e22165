/*
 * Item decoration that gives each item a 13 dp left gap and adds a matching right gap after the
 * last item.
 */
package com.fennomex.camera.lite.puzzle;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import brimeren.ScreenMetrics;
import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        spacing = ScreenMetrics.dpToPx(context, 13f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");

        int itemPosition = parent.getChildAdapterPosition(view);

        // Without an adapter the count is 0, so every item takes the else branch.
        int adapterPosition = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;

        // Example with 4 items: positions 0 to 2 get only the left gap, and position 3 gets both;
        // a view with no adapter position (-1) also gets both.
        boolean isMiddle = itemPosition >= 0 && itemPosition < adapterPosition - 1;
        if (isMiddle) {
            outRect.left = spacing;
            outRect.right = 0;
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
