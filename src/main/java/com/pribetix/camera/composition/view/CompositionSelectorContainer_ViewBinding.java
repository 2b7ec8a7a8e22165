/*
 * ButterKnife binding for CompositionSelectorContainer: the constructor fills its tab and pager
 * fields from the source view and routes the close button to onCloseClick through a debouncing
 * click listener. unbind reverses all of it.
 */
package com.pribetix.camera.composition.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.flyco.tablayout.SlidingTabLayout;

public class CompositionSelectorContainer_ViewBinding implements Unbinder {
  private CompositionSelectorContainer target;

  private View closeView;

  @UiThread
  public CompositionSelectorContainer_ViewBinding(final CompositionSelectorContainer target,
      View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type makes these lookups throw.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.camera_composition_selector_top_menu, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.camera_composition_selector_view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.camera_composition_selector_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompositionSelectorContainer target = this.target;
    // A second unbind throws; target is nulled first so the binding can't be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
