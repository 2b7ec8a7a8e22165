package com.fennomex.camera.lite.ugc.views.report;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import brimeren.AppContext;
import com.fennomex.camera.lite.utils.DisplayUtils;

import java.util.List;

/**
 * Shows ReportBean items as ReportItemTypeView cells of fixed height. Clicks go straight from each
 * cell to selectListener, not through the adapter.
 */
public final class ReportAdapter
  extends RecyclerView.Adapter
{
  private int itemHeight;
  private List<ReportBean> items;
  private ReportItemTypeView.OnItemClickListener selectListener;
  
  public ReportAdapter(ReportItemTypeView.OnItemClickListener paramOnItemClickListener)
  {
    super();
    selectListener = paramOnItemClickListener;
    // 48dp is converted to pixels once, using the application context.
    int i = DisplayUtils.dpToPx(AppContext.getContext(), 48.0F);
    itemHeight = i;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    // This cast holds because createItemHolder only ever returns ReportViewHolder.
    bindItemHolder((ReportViewHolder)paramViewHolder, paramInt);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return (RecyclerView.ViewHolder)createItemHolder(paramViewGroup, paramInt);
  }
  
  public ReportViewHolder createItemHolder(ViewGroup paramViewGroup, int paramInt)
  {
    ReportItemTypeView.Companion localCompanion = ReportItemTypeView.companion;
    Context localContext = paramViewGroup.getContext();
    ReportItemTypeView.OnItemClickListener localOnItemClickListener = selectListener;
    ReportItemTypeView localReportItemTypeView = localCompanion.create(localContext, localOnItemClickListener);
    // Full column width and the fixed 48dp height.
    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, itemHeight);
    localReportItemTypeView.setLayoutParams(localLayoutParams);
    return new ReportViewHolder(localReportItemTypeView);
  }
  
  public void bindItemHolder(ReportViewHolder paramReportViewHolder, int paramInt)
  {
    List<ReportBean> localList = items;
    ReportBean localReportBean;
    if (localList != null) {
      // With no list the bean is null, so the cell binds as type -1 and unselected.
      localReportBean = localList.get(paramInt);
    } else {
      localReportBean = null;
    }
    paramReportViewHolder.getTypeView().setType(localReportBean != null ? localReportBean.getType() : -1);
    // Both branches set the look, so a recycled cell never keeps its previous selection state.
    if (localReportBean != null && localReportBean.isSelected()) {
      paramReportViewHolder.getTypeView().showSelected();
    } else {
      paramReportViewHolder.getTypeView().showUnselected();
    }
  }
  
  @Override
  public int getItemCount()
  {
    List localList = items;
    int i;
    if (localList != null)
    {
      i = localList.size();
    }
    else
    {
      i = 0;
    }
    return i;
  }
  
  /**
   * Keeps the caller's list without copying and redraws every cell. Null empties the grid.
   */
  public final void setItems(List<ReportBean> paramList)
  {
    items = paramList;
    notifyDataSetChanged();
  }
}
