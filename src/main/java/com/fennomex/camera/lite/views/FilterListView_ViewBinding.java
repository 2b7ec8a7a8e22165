/*
 * Connects FilterListView to its inflated layout: each field is looked up by id, and the lookup
 * throws if a required view is missing or has the wrong type. Five views get debounced click
 * listeners that call the matching handler on the target. The views holding listeners are kept so
 * that unbind can detach them and null every bound field, and unbind works only once.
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
import com.fennomex.camera.lite.views.cameracontrols.MultiToggleViewGroup;

public class FilterListView_ViewBinding implements Unbinder {
  private FilterListView target;

  /**
   * Kept only so unbind can clear this view's listener.
   */
  private View saveButtonView;

  private View closeButtonView;

  private View storeButtonView;

  private View anjiaoLayoutView;

  private View blurLayoutView;

  @UiThread
  public FilterListView_ViewBinding(final FilterListView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found in source or the view is not a RecyclerView; the text names
    // the field in that message.
    target.filterList = Utils.findRequiredViewAsType(source, R.id.filterList, "field 'filterList'", RecyclerView.class);
    target.mGroups = Utils.findRequiredViewAsType(source, R.id.groups, "field 'mGroups'", LinearLayout.class);
    target.viewSpit = Utils.findRequiredView(source, R.id.view_spit, "field 'viewSpit'");
    target.editControlContainer = Utils.findRequiredView(source, R.id.edit_control_individual, "field 'editControlContainer'");
    // The description names both the field and the handler, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.edit_individual_save, "field 'saveButton' and method 'onClickEditIndividualSave'");
    target.saveButton = view;
    saveButtonView = view;
    // DebouncingOnClickListener drops a click that follows another too soon, in addition to any
    // ClickFilter check in the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividualSave();
      }
    });
    target.storeLayout = Utils.findRequiredView(source, R.id.store_layout, "field 'storeLayout'");
    target.blruLayout = Utils.findRequiredView(source, R.id.main_blru_layout, "field 'blruLayout'");
    view = Utils.findRequiredView(source, R.id.edit_individual_close, "field 'editControlClose' and method 'onClickEditIndividual'");
    target.editControlClose = Utils.castView(view, R.id.edit_individual_close, "field 'editControlClose'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividual();
      }
    });
    target.mainAnjiaoBtn = Utils.findRequiredViewAsType(source, R.id.mian_anjiao_btn, "field 'mainAnjiaoBtn'", MultiToggleViewGroup.class);
    target.mianBlurBtn = Utils.findRequiredViewAsType(source, R.id.mian_blur_btn, "field 'mianBlurBtn'", MultiToggleViewGroup.class);
    view = Utils.findRequiredView(source, R.id.main_store, "field 'mainStore' and method 'onClickMainStoreBtn'");
    target.mainStore = Utils.castView(view, R.id.main_store, "field 'mainStore'", ImageView.class);
    storeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainStoreBtn();
      }
    });
    // The Anjiao and blur layouts are bound for their clicks only and are not stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.mian_anjiao_btn_layout, "method 'onClickMainAnjiaoBtn'");
    anjiaoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainAnjiaoBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.mian_blur_btn_layout, "method 'onClickMainBlurBtn'");
    blurLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainBlurBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterListView target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterList = null;
    target.mGroups = null;
    target.viewSpit = null;
    target.editControlContainer = null;
    target.saveButton = null;
    target.storeLayout = null;
    target.blruLayout = null;
    target.editControlClose = null;
    target.mainAnjiaoBtn = null;
    target.mianBlurBtn = null;
    target.mainStore = null;

    // Detaching the listeners stops these views from calling back into the target.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    storeButtonView.setOnClickListener(null);
    storeButtonView = null;
    anjiaoLayoutView.setOnClickListener(null);
    anjiaoLayoutView = null;
    blurLayoutView.setOnClickListener(null);
    blurLayoutView = null;
  }
}
