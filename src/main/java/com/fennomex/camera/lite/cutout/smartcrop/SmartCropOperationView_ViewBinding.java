/*
 * Connects a SmartCropOperationView to the views of its inflated layout. The constructor stores
 * the seek bar, the two pen buttons, the icon and label views and the two layout containers in the
 * target's fields. It also routes clicks on the eraser and hand buttons to eraserPaint and
 * handPaint. The two clicked views are kept in this object so unbind can detach their listeners.
 * unbind may be called once; it nulls the target fields and removes both listeners.
 */
package com.fennomex.camera.lite.cutout.smartcrop;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class SmartCropOperationView_ViewBinding implements Unbinder {
  private SmartCropOperationView target;

  /**
   * Held only for unbind; each is the same instance as the matching button field on the target.
   */
  private View eraserClickListenerView;
  private View handClickListenerView;

  /**
   * Required lookups throw if an id is missing or the view is not of the requested class, so the
   * layout must contain all nine ids.
   */
  @UiThread
  public SmartCropOperationView_ViewBinding(final SmartCropOperationView target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.paint_eraser, "field 'eraserBtn' and method 'eraserPaint'");
    target.eraserBtn = view;
    eraserClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eraserPaint();
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_hand, "field 'handBtn' and method 'handPaint'");
    target.handBtn = view;
    handClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handPaint();
      }
    });
    target.mIvSmartCrop = Utils.findRequiredViewAsType(source, R.id.iv_smart_crop, "field 'mIvSmartCrop'", ImageView.class);
    target.mTvSmartCrop = Utils.findRequiredViewAsType(source, R.id.tv_smart_crop, "field 'mTvSmartCrop'", TextView.class);
    target.mIvEraser = Utils.findRequiredViewAsType(source, R.id.iv_eraser, "field 'mIvEraser'", ImageView.class);
    target.mTvEraser = Utils.findRequiredViewAsType(source, R.id.tv_eraser, "field 'mTvEraser'", TextView.class);
    // Stored as plain View because the target only changes their visibility or attaches a touch
    // listener.
    target.controlLayout = Utils.findRequiredView(source, R.id.edit_control_paint, "field 'controlLayout'");
    target.seekBarLayout = Utils.findRequiredView(source, R.id.rl_seekbar, "field 'seekBarLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartCropOperationView target = this.target;
    // Guards against a second unbind, which would otherwise dereference the listener views after
    // they were nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.eraserBtn = null;
    target.handBtn = null;
    target.mIvSmartCrop = null;
    target.mTvSmartCrop = null;
    target.mIvEraser = null;
    target.mTvEraser = null;
    target.controlLayout = null;
    target.seekBarLayout = null;

    eraserClickListenerView.setOnClickListener(null);
    eraserClickListenerView = null;
    handClickListenerView.setOnClickListener(null);
    handClickListenerView = null;
  }
}
