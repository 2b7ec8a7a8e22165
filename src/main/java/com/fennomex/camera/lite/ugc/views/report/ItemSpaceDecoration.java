package com.fennomex.camera.lite.ugc.views.report;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import brimeren.AppContext;
import com.fennomex.camera.lite.utils.DisplayUtils;

/**
 * Pads cells of the two-column grid: 4dp on inner sides and 10dp on the outer sides.
 */
public final class ItemSpaceDecoration
  extends RecyclerView.ItemDecoration
{
  private final int edgeSpacing;
  private final int itemSpacing;
  
  public ItemSpaceDecoration()
  {
    // 4dp for top, bottom and inner sides; 10dp for the outer side of each column.
    int j = DisplayUtils.dpToPx(AppContext.getContext(), 4.0F);
    edgeSpacing = j;
    int i = DisplayUtils.dpToPx(AppContext.getContext(), 10.0F);
    itemSpacing = i;
  }
  
  // Two-column grid: the left column gets the wider left inset, the right column the wider right inset.
  @Override
  public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    super.getItemOffsets(paramRect, paramView, paramRecyclerView, paramState);
    // NO_POSITION (-1) gives -1 % 2 = -1 and falls to the default branch, which puts 4dp on both
    // sides.
    int i = paramRecyclerView.getChildAdapterPosition(paramView);
    int j = edgeSpacing;
    // Adjacent rows get 4dp + 4dp = 8dp between them, and the two columns get the same 8dp gap.
    paramRect.top = j;
    j = edgeSpacing;
    paramRect.bottom = j;
    j = 2;
    i %= j;
    switch (i)
    {
    default: 
      j = edgeSpacing;
      paramRect.left = j;
      j = edgeSpacing;
      paramRect.right = j;
      break;
    case 1: 
      j = edgeSpacing;
      paramRect.left = j;
      j = itemSpacing;
      paramRect.right = j;
      break;
    case 0: 
      j = itemSpacing;
      paramRect.left = j;
      j = edgeSpacing;
      paramRect.right = j;
    }
  }
}
