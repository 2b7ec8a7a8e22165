package com.fennomex.camera.lite.materialugc;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of 4dp around the cells of the picture grid.
 */
public class PicSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int half = (int) (2 * view.getResources().getDisplayMetrics().density);
        outRect.set(half, half, half, half);
    }
}
