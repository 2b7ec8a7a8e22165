/*
 * Wires a RotateListView to its inflated layout. Each required view is looked up in source, cast
 * to its field's type and stored on the target. Clickable views get debouncing listeners that call
 * the target's handler methods. Views with listeners are also kept here so unbind can detach them;
 * unbind clears the target's fields and these references, and can run only once per binding.
 */
package com.fennomex.camera.lite.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class RotateListView_ViewBinding implements Unbinder {
  private RotateListView target;

  private View viewRotateLeft;

  private View viewSave;

  private View viewRotateRight;

  private View viewReset;

  private View viewClose;

  @UiThread
  public RotateListView_ViewBinding(final RotateListView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rotate_left, "field 'rotateLeftButton' and method 'onClickRotateLeft'");
    target.rotateLeftButton = Utils.castView(view, R.id.rotate_left, "field 'rotateLeftButton'", RelativeLayout.class);
    viewRotateLeft = view;
    // The debouncing listener drops rapid repeat clicks, separately from the ClickFilter check
    // that each handler also makes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotateLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_individual_save, "field 'saveButton' and method 'onClickEditIndividualSave'");
    // No cast is needed because saveButton is declared as a plain View.
    target.saveButton = view;
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividualSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_right, "field 'rotateRightButton' and method 'onClickRotateRight'");
    target.rotateRightButton = Utils.castView(view, R.id.rotate_right, "field 'rotateRightButton'", RelativeLayout.class);
    viewRotateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotateRight();
      }
    });
    // The seek bar and control row take no click handler, so they need no stored view for unbind.
    target.angle_seekbar = Utils.findRequiredViewAsType(source, R.id.angle_seekbar, "field 'angle_seekbar'", SeekBarView.class);
    target.llControl = Utils.findRequiredViewAsType(source, R.id.llControl, "field 'llControl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_reset, "field 'edit_reset' and method 'onClickRotatReset'");
    target.edit_reset = Utils.castView(view, R.id.edit_reset, "field 'edit_reset'", ImageView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotatReset();
      }
    });
    // The close button has no field on the target; only this binding keeps a reference, so its
    // listener can be removed later.
    view = Utils.findRequiredView(source, R.id.edit_individual_close, "method 'onClickEditIndividual'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividual();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RotateListView target = this.target;
    // Clearing target first makes a second unbind throw instead of running on nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rotateLeftButton = null;
    target.saveButton = null;
    target.rotateRightButton = null;
    target.angle_seekbar = null;
    target.llControl = null;
    target.edit_reset = null;

    viewRotateLeft.setOnClickListener(null);
    viewRotateLeft = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewRotateRight.setOnClickListener(null);
    viewRotateRight = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
