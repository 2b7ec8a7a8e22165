/*
 * Adds vertical spacing around RecyclerView items. Every item gets half the constructor padding
 * above it, and every item but the last gets the same below, while the last gets bottomPadding
 * instead. The half value is computed once, on first use, by a lazy holder built from
 * SpacePaddingProvider.
 */
package com.fennomex.camera.lite.guide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final Lazy spacePadding;
    private final int bottomPadding;

    private final int getSpacePadding() {
        Lazy lazy = this.spacePadding;
        KProperty property = delegates[0];
        return ((Number) lazy.getValue()).intValue();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        Integer adapterItemCount = null;

        if (adapter != null) {
            adapterItemCount = adapter.getItemCount();
        }

        Integer adapterLastIndex= null;
        if (adapterItemCount != null) {
            adapterLastIndex = adapterItemCount - 1;
        }

        // With no adapter there is no last index, so every item gets the even spacing. With 5
        // items the last index is 4, so only position 4 gets bottomPadding; a view without a
        // position (-1) matches only when the adapter is empty.
        if (adapterLastIndex == null || childAdapterPosition != adapterLastIndex) {
            outRect.top = this.getSpacePadding();
            outRect.bottom = this.getSpacePadding();
        } else {
            outRect.top = this.getSpacePadding();
            outRect.bottom = this.bottomPadding;
        }

    }

    public SpaceItemDecoration(int padding, int bottomPadding) {
        this.bottomPadding = bottomPadding;
        this.spacePadding = LazyKt.lazy((Function0)(new SpacePaddingProvider(padding)));

    }

    /**
     * Property metadata read by getSpacePadding; entry 0 describes spacePadding.
     */
    static final KProperty[] delegates = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SpaceItemDecoration.class), "spacePadding", "getSpacePadding()I"))};
}
