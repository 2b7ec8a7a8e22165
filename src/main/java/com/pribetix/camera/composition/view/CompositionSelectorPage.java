/*
 * One grid page of composition items for a single category. setDataList copies items into a list
 * the adapter already holds. A tap comes back here, CompositionManager.select picks the current
 * item, the grid redraws every selection mark, and the result goes to the listener. Becoming
 * visible refreshes the marks and scrolls to the first selected item.
 */
package com.pribetix.camera.composition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennomex.camera.lite.R;

import brimeren.CompositionItem;
import brimeren.CompositionManager;

import java.util.ArrayList;
import java.util.List;

public class CompositionSelectorPage extends FrameLayout implements CompositionAdapter.OnCompositionClickListener {

  @BindView(R.id.camera_composition_selector_item_list)
  RecyclerView recyclerView;

  private CompositionAdapter adapter;
  private List<CompositionItem> items;
  private CompositionAdapter.OnCompositionClickListener listener;

  private final boolean selectable = false;
  private final String tag = "";

  public CompositionSelectorPage(@NonNull Context context) {
    this(context, null);
  }

  public CompositionSelectorPage(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Created before the adapter, which keeps this exact list; the adapter is created before
    // setupViews attaches it.
    items = new ArrayList<>();
    createAdapter();
    setupViews();
  }

  private void createAdapter() {
    adapter = new CompositionAdapter(getContext(), this, items);
  }

  private void setupViews() {
    inflate(getContext(), R.layout.camera_composition_selector_item, this);
    ButterKnife.bind(this);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onCompositionSelected(CompositionItem item) {
    // The item returned by select, not the tapped one, is what gets forwarded.
    CompositionItem currentSelectedItem = CompositionManager.getInstance().select(item);
    // Refreshes all items, so marks set or cleared by select are redrawn.
    adapter.notifyDataSetChanged();
    if (null != listener) {
      listener.onCompositionSelected(currentSelectedItem);
    }
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    if (visibility == VISIBLE && adapter != null) {
      adapter.notifyDataSetChanged();
      // Scrolls to the first selected item; if none is selected, the position stays as it is.
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).isSelected()) {
          recyclerView.scrollToPosition(i);
          break;
        }
      }
    }
  }

  public void setListener(CompositionAdapter.OnCompositionClickListener listener) {
    this.listener = listener;
  }

  public void setDataList(List<CompositionItem> dataList) {
    // Clear and refill rather than replace, because the adapter holds this list by reference.
    items.clear();
    items.addAll(dataList);
    adapter.notifyDataSetChanged();
  }
}
