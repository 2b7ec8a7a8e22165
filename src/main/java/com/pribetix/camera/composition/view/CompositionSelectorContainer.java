/*
 * Selector panel with a close button, tabs and a pager of categories taken from
 * CompositionManager. An item tap travels from the page through the pager adapter to here, which
 * remembers the tab holding that item and passes its shape to GuideHost. The close button calls
 * GuideHost.clear when ClickFilter allows it. When the panel is shown again, the tab jumps back to
 * the remembered page.
 */
package com.pribetix.camera.composition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.flyco.tablayout.SlidingTabLayout;

import brimeren.CompositionItem;
import brimeren.CompositionManager;
import brimeren.GuideHost;
import brimeren.TitledItemList;

import java.util.ArrayList;

public class CompositionSelectorContainer extends FrameLayout implements CompositionAdapter.OnCompositionClickListener {

  private GuideHost listener;

  @BindView(R.id.camera_composition_selector_top_menu)
  SlidingTabLayout tabLayout;

  @BindView(R.id.camera_composition_selector_view_pager)
  ViewPager viewPager;

  private ArrayList<TitledItemList> categories;

  private final boolean expanded = false;
  private final String title = "";
  /**
   * Index of the category holding the last selected item; 0 if there was none.
   */
  private int currentPage = 0;

  public CompositionSelectorContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    resetState();
    setupViews();
  }

  public void setListener(GuideHost listener) {
    this.listener = listener;
  }

  @OnClick(R.id.camera_composition_selector_close)
  public void onCloseClick() {
    if (ClickFilter.isClickAllowed()) {
      if (listener != null) {
        listener.clear();
      }
    }
  }

  private void resetState() {

  }

  private void setupViews() {
    inflate(getContext(), R.layout.camera_composition_selector_container, this);
    // Must follow inflate, since binding looks the views up in the inflated layout.
    ButterKnife.bind(this);

    categories = CompositionManager.getInstance().getCategories();
    viewPager.setAdapter(new CompositionPagerAdapter(getContext(), categories, this));
    // Keeps every category page alive instead of destroying off-screen ones, so each page keeps
    // its own state.
    viewPager.setOffscreenPageLimit(categories.size());
    tabLayout.setViewPager(viewPager);
  }

  @Override
  public void onCompositionSelected(CompositionItem item) {
    currentPage = 0;
    // Matches by identity; break leaves only the inner loop, so if the item sat in several
    // categories the last one wins, and an unknown item leaves 0.
    for (int i = 0; i < categories.size(); i++) {
      TitledItemList category = categories.get(i);
      for (CompositionItem compositionItem : category.getItems()) {
        if (compositionItem == item) {
          currentPage = i;
          break;
        }
      }
    }
    if (null != listener) {
      listener.setShape(item.getShape());
    }
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    // tabLayout is null until binding, so this guards calls made before then.
    if (visibility == VISIBLE && tabLayout != null) {
      if (tabLayout.getCurrentTab() != currentPage) {
        tabLayout.setCurrentTab(currentPage);
      }
    }
  }
}
