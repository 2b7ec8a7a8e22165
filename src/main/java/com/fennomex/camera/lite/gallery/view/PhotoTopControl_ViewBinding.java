/*
 * Connects PhotoTopControl's fields to views found by id in the given source view, and sends taps
 * on the close button to onClickCloseSelection through a debouncing listener. unbind undoes this
 * exactly once: it nulls the fields and removes the click listener, and a second call throws
 * because target has already been cleared.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class PhotoTopControl_ViewBinding implements Unbinder {
  private PhotoTopControl target;

  private View closeSelectionView;

  @UiThread
  public PhotoTopControl_ViewBinding(PhotoTopControl target, View source) {
    this.target = target;

    target.mSelectedCount = Utils.findRequiredViewAsType(source, R.id.selectionCount, "field 'mSelectedCount'", TextView.class);
    target.mMainCheckBox = Utils.findRequiredViewAsType(source, R.id.mainCheckBox, "field 'mMainCheckBox'", CheckBox.class);
    View view;
    // A single lookup serves both the mCloseSelection field and the click handler, and the view is
    // kept in closeSelectionView so unbind can remove the listener from it later.
    view = Utils.findRequiredView(source, R.id.closeSelection, "field 'mCloseSelection' and method 'onClickCloseSelection'");
    target.mCloseSelection = Utils.castView(view, R.id.closeSelection, "field 'mCloseSelection'", ImageView.class);
    closeSelectionView = view;
    // The debouncing wrapper can drop taps that arrive in quick succession, on top of the
    // ClickFilter check inside the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseSelection();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoTopControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectedCount = null;
    target.mMainCheckBox = null;
    target.mCloseSelection = null;

    // Removing the listener drops the anonymous handler that holds the target, so the view no
    // longer points back at the control.
    closeSelectionView.setOnClickListener(null);
    closeSelectionView = null;
  }
}
