/*
 * Binds a list of ReportBean entries to ReportItemTypeView rows. Each row is created with the
 * shared click listener and a fixed 48dp height. On each bind the row takes its cause label from
 * the bean's type and switches between the selected and unselected look. setItems swaps in a new
 * list and rebinds every row.
 */
package com.fennomex.camera.lite.ugc.views.report;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import brimeren.AppContext;
import com.fennomex.camera.lite.utils.DisplayUtils;

import java.util.List;

public final class ReportAdapter
  extends RecyclerView.Adapter
{
  /**
   * Row height in pixels, derived from 48dp at construction.
   */
  private int itemHeight;
  private List<ReportBean> items;
  private ReportItemTypeView.OnItemClickListener selectListener;
  
  public ReportAdapter(ReportItemTypeView.OnItemClickListener selectListener)
  {
    super();
    this.selectListener = selectListener;
    itemHeight = DisplayUtils.dpToPx(AppContext.getContext(), 48.0F);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // The cast holds because createItemHolder creates the holders and always returns a
    // ReportViewHolder.
    bindItemHolder((ReportViewHolder)holder, position);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createItemHolder(parent, viewType);
  }
  
  public ReportViewHolder createItemHolder(ViewGroup parent, int viewType)
  {
    ReportItemTypeView typeView = ReportItemTypeView.companion.create(parent.getContext(), selectListener);
    typeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
    return new ReportViewHolder(typeView);
  }
  
  public void bindItemHolder(ReportViewHolder holder, int position)
  {
    List<ReportBean> items = this.items;
    ReportBean bean;
    if (items != null) {
      bean = items.get(position);
    } else {
      bean = null;
    }
    // A null list or null bean sends -1, which setType ignores. The row then keeps its previous
    // label but is still drawn unselected.
    holder.getTypeView().setType(bean != null ? bean.getType() : -1);
    if (bean != null && bean.isSelected()) {
      holder.getTypeView().showSelected();
    } else {
      holder.getTypeView().showUnselected();
    }
  }
  
  @Override
  public int getItemCount()
  {
    List items = this.items;
    int count;
    if (items != null)
    {
      count = items.size();
    }
    else
    {
      count = 0;
    }
    return count;
  }
  
  public final void setItems(List<ReportBean> items)
  {
    // The list is kept by reference, so the caller's later changes show up on the next rebind.
    // notifyDataSetChanged redraws every row, not just the changed ones.
    this.items = items;
    notifyDataSetChanged();
  }
}
