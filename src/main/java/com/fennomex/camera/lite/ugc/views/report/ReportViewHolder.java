/*
 * Wraps a ReportItemTypeView as a RecyclerView holder and returns it with its own type, so
 * ReportAdapter can bind it without casting the item view.
 */
package com.fennomex.camera.lite.ugc.views.report;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ReportViewHolder
  extends RecyclerView.ViewHolder
{
  /**
   * The same object as the holder's item view, kept with its concrete type.
   */
  private ReportItemTypeView typeView;
  
  public ReportViewHolder(ReportItemTypeView paramReportItemTypeView)
  {
    super((View)paramReportItemTypeView);
    typeView = paramReportItemTypeView;
  }
  
  public final ReportItemTypeView getTypeView()
  {
    return typeView;
  }
}
