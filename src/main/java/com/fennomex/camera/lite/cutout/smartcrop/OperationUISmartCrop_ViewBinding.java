/*
 * Connects an OperationUISmartCrop instance to the views under a given root. The constructor looks
 * up eleven views by id and stores them in the target's fields. It also wires four of them (undo,
 * redo, close, save) to target methods through debounced click listeners. Those four views are
 * kept in this object so unbind can detach their listeners later. unbind may run only once after
 * construction; it nulls every field the constructor set and clears the four listeners.
 */
package com.fennomex.camera.lite.cutout.smartcrop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.PenTipView;
import com.fennomex.camera.lite.widget.Magnifier;

public class OperationUISmartCrop_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on the null value to detect a second
   * call.
   */
  private OperationUISmartCrop target;

  /**
   * Views that received click listeners, held only so unbind can remove those listeners; each is
   * also assigned to a target field.
   */
  private View undoView;
  private View redoView;
  private View closeView;
  private View saveView;

  /**
   * Must run on the UI thread. Every lookup is required: a missing id or a view of the wrong class
   * makes the ButterKnife helper throw, and the description string names the field in that error.
   */
  @UiThread
  public OperationUISmartCrop_ViewBinding(final OperationUISmartCrop target, View source) {
    this.target = target;

    target.mCircularImageView = Utils.findRequiredViewAsType(source, R.id.crop_preview_small, "field 'mCircularImageView'", Magnifier.class);
    View view;
    // Looked up once as a plain View and then cast, because the same instance is both stored in
    // the target field and given the click listener.
    view = Utils.findRequiredView(source, R.id.smart_crop_undo, "field 'mUndo' and method 'onClickUndo'");
    target.mUndo = Utils.castView(view, R.id.smart_crop_undo, "field 'mUndo'", ImageView.class);
    undoView = view;
    // The listener captures the target, so the target stays reachable from this view until unbind
    // clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.smart_crop_redo, "field 'mRedo' and method 'onClickRedo'");
    target.mRedo = Utils.castView(view, R.id.smart_crop_redo, "field 'mRedo'", ImageView.class);
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRedo();
      }
    });
    target.mSmartBrushListView = Utils.findRequiredViewAsType(source, R.id.bottom_control_layout, "field 'mSmartBrushListView'", SmartCropOperationView.class);
    target.mGraffitiViewContainer = Utils.findRequiredViewAsType(source, R.id.draw_path_view, "field 'mGraffitiViewContainer'", FrameLayout.class);
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.crop_preview, "field 'mPreviewView'", ImageView.class);
    target.mPreviewButton = Utils.findRequiredViewAsType(source, R.id.preview_button, "field 'mPreviewButton'", ImageView.class);
    target.mPenTipView = Utils.findRequiredViewAsType(source, R.id.penTipView, "field 'mPenTipView'", PenTipView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mBottomBackBtn' and method 'closePaint'");
    target.mBottomBackBtn = Utils.castView(view, R.id.close_button, "field 'mBottomBackBtn'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePaint();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mBottomNextBtn' and method 'onBottomNextBtn'");
    target.mBottomNextBtn = Utils.castView(view, R.id.save_button, "field 'mBottomNextBtn'", ImageView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomNextBtn();
      }
    });
    target.mTVNameView = Utils.findRequiredViewAsType(source, R.id.tv_name_view, "field 'mTVNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationUISmartCrop target = this.target;
    // A second unbind fails here instead of dereferencing the click views, which are already null
    // by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircularImageView = null;
    target.mUndo = null;
    target.mRedo = null;
    target.mSmartBrushListView = null;
    target.mGraffitiViewContainer = null;
    target.mPreviewView = null;
    target.mPreviewButton = null;
    target.mPenTipView = null;
    target.mBottomBackBtn = null;
    target.mBottomNextBtn = null;
    target.mTVNameView = null;

    // The click views are read from this object's own fields, so they are still available after
    // the target fields above were nulled.
    undoView.setOnClickListener(null);
    undoView = null;
    redoView.setOnClickListener(null);
    redoView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
