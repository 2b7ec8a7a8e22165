package com.fennomex.camera.lite.views.camerapreview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.focus.FocusIndicator;

/**
 * Finds the face-swap preview's surface, its overlays and the still picture view.
 */
public class CameraFaceSwapView_ViewBinding implements Unbinder {
  private CameraFaceSwapView target;

  @UiThread
  public CameraFaceSwapView_ViewBinding(CameraFaceSwapView target, View source) {
    this.target = target;

    target.mZoomRenderer = Utils.findRequiredViewAsType(source, R.id.zoomRenderer, "field 'mZoomRenderer'", ZoomRenderer.class);
    target.albumDisplayView = Utils.findRequiredViewAsType(source, R.id.album_display_view, "field 'albumDisplayView'", OverlayImageView.class);
    target.mGLView = Utils.findRequiredViewAsType(source, R.id.gl_surface_view, "field 'mGLView'", GLView.class);
    target.mCameraRenderer = Utils.findRequiredViewAsType(source, R.id.cameraRenderer, "field 'mCameraRenderer'", CameraRenderer.class);
    target.focusRing = Utils.findRequiredViewAsType(source, R.id.focus_ring, "field 'focusRing'", FocusIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraFaceSwapView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZoomRenderer = null;
    target.albumDisplayView = null;
    target.mGLView = null;
    target.mCameraRenderer = null;
    target.focusRing = null;
  }
}
