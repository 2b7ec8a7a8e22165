/*
 * Gives each grid item its insets, in pixels. The two spacings are computed once, and the left and
 * right insets are chosen by whether the item's adapter position is even or odd.
 */
package com.fennomex.camera.lite.ugc.views.report;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import brimeren.AppContext;
import com.fennomex.camera.lite.utils.DisplayUtils;

public final class ItemSpaceDecoration
  extends RecyclerView.ItemDecoration
{
  private final int edgeSpacing;
  private final int itemSpacing;
  
  public ItemSpaceDecoration()
  {
    // Both spacings are converted from dp once, at construction, through the application context.
    // A density change after that is not picked up.
    edgeSpacing = DisplayUtils.dpToPx(AppContext.getContext(), 4.0F);
    itemSpacing = DisplayUtils.dpToPx(AppContext.getContext(), 10.0F);
  }
  
  // Two-column grid: the left column gets the wider left inset, the right column the wider right inset.
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);
    outRect.top = edgeSpacing;
    outRect.bottom = edgeSpacing;
    // Java's remainder keeps the sign, so RecyclerView.NO_POSITION (-1) gives -1 and falls to the
    // default branch, which puts the narrow 4dp inset on both sides. Position 4 gives 0 and so a
    // 10dp left inset.
    switch (position % 2)
    {
    default: 
      outRect.left = edgeSpacing;
      outRect.right = edgeSpacing;
      break;
    case 1: 
      outRect.left = edgeSpacing;
      outRect.right = itemSpacing;
      break;
    case 0: 
      outRect.left = itemSpacing;
      outRect.right = edgeSpacing;
    }
  }
}
