/*
 * Holds the view lookups and click wiring for CropOptionListView. The constructor finds each
 * required view by id, writes the ratio TextViews and their parents into the target's
 * package-private fields, and attaches a debouncing click listener to each of the eight clickable
 * views, forwarding to the matching handler. It keeps its own references to those eight views so
 * that unbind can detach the listeners. After unbind clears the target, calling unbind a second
 * time throws.
 */
package com.fennomex.camera.lite.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class CropOptionListView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and unbind uses that as its only check for a repeated call.
   */
  private CropOptionListView target;

  /**
   * These references exist only so unbind can remove click listeners; close and save have no field
   * on the target.
   */
  private View cropFreeParentView;
  private View crop34ParentView;
  private View crop11ParentView;
  private View crop43ParentView;
  private View crop916ParentView;
  private View crop169ParentView;
  private View editIndividualCloseView;
  private View editIndividualSaveView;

  @UiThread
  public CropOptionListView_ViewBinding(final CropOptionListView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is not a TextView; the description
    // string names the field in that error.
    target.cropFreeButton = Utils.findRequiredViewAsType(source, R.id.crop_free, "field 'cropFreeButton'", TextView.class);
    target.crop34Button = Utils.findRequiredViewAsType(source, R.id.crop_3_4, "field 'crop34Button'", TextView.class);
    target.crop11Button = Utils.findRequiredViewAsType(source, R.id.crop_1_1, "field 'crop11Button'", TextView.class);
    target.crop43Button = Utils.findRequiredViewAsType(source, R.id.crop_4_3, "field 'crop43Button'", TextView.class);
    target.crop916Button = Utils.findRequiredViewAsType(source, R.id.crop_9_16, "field 'crop916Button'", TextView.class);
    target.crop169Button = Utils.findRequiredViewAsType(source, R.id.crop_16_9, "field 'crop169Button'", TextView.class);
    // One lookup serves both the field and the click binding, so the parent stored on the target
    // is the same view that receives the listener.
    view = Utils.findRequiredView(source, R.id.crop_free_parent, "field 'cropFreeButtonParent' and method 'onClickCropFree'");
    target.cropFreeButtonParent = view;
    cropFreeParentView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before doClick runs, and the
    // handler then applies its own ClickFilter check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCropFree();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_3_4_parent, "field 'crop34ButtonParent' and method 'onClickCrop34'");
    target.crop34ButtonParent = view;
    crop34ParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop34();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_1_1_parent, "field 'crop11ButtonParent' and method 'onClickCrop11'");
    target.crop11ButtonParent = view;
    crop11ParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop11();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_4_3_parent, "field 'crop43ButtonParent' and method 'onClickCrop43'");
    target.crop43ButtonParent = view;
    crop43ParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop43();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_9_16_parent, "field 'crop916ButtonParent' and method 'onClickCrop916'");
    target.crop916ButtonParent = view;
    crop916ParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop916();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_16_9_parent, "field 'crop169ButtonParent' and method 'onClickCrop169'");
    target.crop169ButtonParent = view;
    crop169ParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCrop169();
      }
    });
    // Close and save are bound only as click sources, so nothing is written to the target here.
    view = Utils.findRequiredView(source, R.id.edit_individual_close, "method 'onClickEditIndividual'");
    editIndividualCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividual();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_individual_save, "method 'onClickEditIndividualSave'");
    editIndividualSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividualSave();
      }
    });
  }

  /**
   * Subclass overrides must call this so the target's fields and the listeners are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    CropOptionListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second call fails the check above even if
    // clearing is interrupted.
    this.target = null;

    target.cropFreeButton = null;
    target.crop34Button = null;
    target.crop11Button = null;
    target.crop43Button = null;
    target.crop916Button = null;
    target.crop169Button = null;
    target.cropFreeButtonParent = null;
    target.crop34ButtonParent = null;
    target.crop11ButtonParent = null;
    target.crop43ButtonParent = null;
    target.crop916ButtonParent = null;
    target.crop169ButtonParent = null;

    // Removing the listeners drops the anonymous classes, which hold the target, from the views.
    cropFreeParentView.setOnClickListener(null);
    cropFreeParentView = null;
    crop34ParentView.setOnClickListener(null);
    crop34ParentView = null;
    crop11ParentView.setOnClickListener(null);
    crop11ParentView = null;
    crop43ParentView.setOnClickListener(null);
    crop43ParentView = null;
    crop916ParentView.setOnClickListener(null);
    crop916ParentView = null;
    crop169ParentView.setOnClickListener(null);
    crop169ParentView = null;
    editIndividualCloseView.setOnClickListener(null);
    editIndividualCloseView = null;
    editIndividualSaveView.setOnClickListener(null);
    editIndividualSaveView = null;
  }
}
