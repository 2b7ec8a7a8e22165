/*
 * Binds FilterListEditView's annotated fields to views in its inflated layout by id, and wires
 * three click targets to its handler methods through debouncing listeners. The constructor must
 * run after inflation, because each required lookup fails if its id is missing. unbind undoes all
 * of this once.
 */
package com.fennomex.camera.lite.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class FilterListEditView_ViewBinding implements Unbinder {
  private FilterListEditView target;

  /**
   * Kept so unbind can detach the listener set on this view.
   */
  private View closeView;

  private View storeView;

  private View saveView;

  @UiThread
  public FilterListEditView_ViewBinding(final FilterListEditView target, View source) {
    this.target = target;

    View view;
    target.filterList = Utils.findRequiredViewAsType(source, R.id.filterList, "field 'filterList'", RecyclerView.class);
    target.mGroups = Utils.findRequiredViewAsType(source, R.id.groups, "field 'mGroups'", LinearLayout.class);
    target.viewSpit = Utils.findRequiredView(source, R.id.view_spit, "field 'viewSpit'");
    target.editControlContainer = Utils.findRequiredView(source, R.id.edit_control_individual, "field 'editControlContainer'");
    // The save view is both the saveButton field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.edit_individual_save, "field 'saveButton' and method 'onClickEditIndividualSave'");
    target.saveButton = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditIndividualSave();
      }
    });
    target.mainStore = Utils.findRequiredViewAsType(source, R.id.main_store, "field 'mainStore'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.edit_individual_close, "method 'onClickEditIndividual'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditIndividual();
      }
    });
    view = Utils.findRequiredView(source, R.id.store_layout, "method 'onClickStore'");
    storeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterListEditView target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterList = null;
    target.mGroups = null;
    target.viewSpit = null;
    target.editControlContainer = null;
    target.saveButton = null;
    target.mainStore = null;

    // Listeners are removed before the references are dropped, so these views stop calling back
    // into the target.
    saveView.setOnClickListener(null);
    saveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    storeView.setOnClickListener(null);
    storeView = null;
  }
}
