package com.pribetix.camera.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.camerapreview.CountDownView;
import com.pribetix.camera.view.bottom.CameraBottomLayout;
import com.pribetix.camera.view.camera.CameraView;
import com.pribetix.camera.view.focus.FocusRingView;
import com.pribetix.camera.view.menu.CameraTopMenuLayout;

/**
 * Finds the camera screen's views and wires the poster close button and the floating tip.
 */
public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  private View closeView;
  private View floatingTipView;

  @UiThread
  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    this.target = target;

    View view;
    target.focusRingView = Utils.findRequiredViewAsType(source, R.id.camera_focus, "field 'focusRingView'", FocusRingView.class);
    target.posterpipLayout = Utils.findRequiredView(source, R.id.poster_pip, "field 'posterpipLayout'");
    view = Utils.findRequiredView(source, R.id.floating_tip, "field 'tipControlButton' and method 'onClickFloatTip'");
    target.tipControlButton = view;
    floatingTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFloatTip();
      }
    });
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.recentImageView = Utils.findRequiredViewAsType(source, R.id.camera_recent_button, "field 'recentImageView'", ImageView.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.count_down_view, "field 'countDownView'", CountDownView.class);
    target.cameraTopMenuLayout = Utils.findRequiredViewAsType(source, R.id.camera_top, "field 'cameraTopMenuLayout'", CameraTopMenuLayout.class);
    target.cameraBottomLayout = Utils.findRequiredViewAsType(source, R.id.camera_bottom, "field 'cameraBottomLayout'", CameraBottomLayout.class);
    view = Utils.findRequiredView(source, R.id.click_close, "method 'onClickPosterLayoutClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPosterLayoutClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.focusRingView = null;
    target.posterpipLayout = null;
    target.tipControlButton = null;
    target.cameraView = null;
    target.recentImageView = null;
    target.countDownView = null;
    target.cameraTopMenuLayout = null;
    target.cameraBottomLayout = null;

    floatingTipView.setOnClickListener(null);
    floatingTipView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
