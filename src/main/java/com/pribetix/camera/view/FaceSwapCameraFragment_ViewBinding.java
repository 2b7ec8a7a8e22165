package com.pribetix.camera.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.CircularImageView;
import com.fennomex.camera.lite.views.camerapreview.CameraFaceSwapView;

/**
 * Finds the face-swap camera's views and wires its buttons: switch camera, album, tutorial, back
 * and shutter.
 */
public class FaceSwapCameraFragment_ViewBinding implements Unbinder {
  private FaceSwapCameraFragment target;

  private View switchCameraView;
  private View albumView;
  private View courseView;
  private View backView;
  private View takePictureView;

  @UiThread
  public FaceSwapCameraFragment_ViewBinding(final FaceSwapCameraFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onClickSwitchCamera'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSwitchCamera();
      }
    });
    target.recentImage = Utils.findRequiredViewAsType(source, R.id.image_preview_button, "field 'recentImage'", CircularImageView.class);
    target.captureView = Utils.findRequiredViewAsType(source, R.id.capture_view, "field 'captureView'", CameraFaceSwapView.class);
    target.mCameraModeLayout = Utils.findRequiredViewAsType(source, R.id.camera_bottom_mode, "field 'mCameraModeLayout'", RecyclerView.class);
    target.mOverlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'mOverlayView'", ImageView.class);
    target.mCameraErrorHint = Utils.findRequiredViewAsType(source, R.id.tvCameraErrorHint, "field 'mCameraErrorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_course, "field 'mCourseView' and method 'onClickCourseButton'");
    target.mCourseView = Utils.castView(view, R.id.iv_course, "field 'mCourseView'", ImageView.class);
    courseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCourseButton();
      }
    });
    target.mCoursePlaceholderView = Utils.findRequiredView(source, R.id.iv_course_placeholder, "field 'mCoursePlaceholderView'");
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBackButton'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_picture_button, "field 'takePictureButton' and method 'onClickTakePicture'");
    target.takePictureButton = view;
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTakePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_button, "method 'openGalleryScreen'");
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openGalleryScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceSwapCameraFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchCamera = null;
    target.recentImage = null;
    target.captureView = null;
    target.mCameraModeLayout = null;
    target.mOverlayView = null;
    target.mCameraErrorHint = null;
    target.mCourseView = null;
    target.mCoursePlaceholderView = null;
    target.backButton = null;
    target.takePictureButton = null;

    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    courseView.setOnClickListener(null);
    courseView = null;
    backView.setOnClickListener(null);
    backView = null;
    takePictureView.setOnClickListener(null);
    takePictureView = null;
  }
}
