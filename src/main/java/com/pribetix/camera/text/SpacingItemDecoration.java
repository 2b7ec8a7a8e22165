/*
 * Item decoration that adds horizontal gaps: 6dp on the left of every item except the first, and
 * 11dp on the right of the last item.
 */
package com.pribetix.camera.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import brimeren.ScreenMetrics;
import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpacing;
    private int rightSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) for a view with no adapter
        // position.
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count;
        if (adapter != null) {
            count = adapter.getItemCount();
        } else {
            count = 0;
        }

        Log.d("getItemOffsets", "count:" + count + "  position:" + pos);
        // Position 0 and views with no position get no left gap, so the first item sits flush with
        // the list's start.
        if (pos > 0) {
            outRect.left = this.leftSpacing;
        }

        // With 5 items lastPosition is 4, so only the fifth item gets the right gap.
        int lastPosition = count - 1;
        if (pos == lastPosition) {
            outRect.right = this.rightSpacing;
        }

    }

    public SpacingItemDecoration(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Both spacings are converted from dp to pixels once, at construction, with the given
        // context.
        this.leftSpacing = ScreenMetrics.dpToPx(context, 6.0F);
        this.rightSpacing = ScreenMetrics.dpToPx(context, 11.0F);
    }
}
