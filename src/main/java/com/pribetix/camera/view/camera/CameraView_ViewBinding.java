package com.pribetix.camera.view.camera;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.camerapreview.CameraRenderer;
import com.fennomex.camera.lite.views.camerapreview.GLView;
import com.fennomex.camera.lite.views.camerapreview.ZoomRenderer;
import com.fennomex.camera.lite.views.focus.FocusIndicator;
import com.pribetix.camera.view.render.FilterRenderer;

/**
 * Finds the preview's surface and its overlays.
 */
public class CameraView_ViewBinding implements Unbinder {
  private CameraView target;

  @UiThread
  public CameraView_ViewBinding(CameraView target, View source) {
    this.target = target;

    target.mGLView = Utils.findRequiredViewAsType(source, R.id.gl_surface_view, "field 'mGLView'", GLView.class);
    target.focusRing = Utils.findRequiredViewAsType(source, R.id.focus_ring, "field 'focusRing'", FocusIndicator.class);
    target.mCameraRenderer = Utils.findRequiredViewAsType(source, R.id.cameraRenderer, "field 'mCameraRenderer'", CameraRenderer.class);
    target.mFilterRenderer = Utils.findRequiredViewAsType(source, R.id.filterRenderer, "field 'mFilterRenderer'", FilterRenderer.class);
    target.mZoomRenderer = Utils.findRequiredViewAsType(source, R.id.zoomRenderer, "field 'mZoomRenderer'", ZoomRenderer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGLView = null;
    target.focusRing = null;
    target.mCameraRenderer = null;
    target.mFilterRenderer = null;
    target.mZoomRenderer = null;
  }
}
