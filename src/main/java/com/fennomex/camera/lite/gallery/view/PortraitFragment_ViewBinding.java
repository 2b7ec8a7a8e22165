/*
 * Connects the view fields of PortraitFragment to views in an inflated layout and clears them
 * again. The constructor looks up each field by id, and unbind drops them all.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.lite.R;

public class PortraitFragment_ViewBinding implements Unbinder {
  private PortraitFragment target;

  /**
   * Each lookup fails if the id is missing or the view has the wrong type, so the layout must
   * contain all seven views; mBtnComplete is taken as a plain View.
   */
  @UiThread
  public PortraitFragment_ViewBinding(PortraitFragment target, View source) {
    this.target = target;

    target.mNoPhoto = Utils.findRequiredViewAsType(source, R.id.no_photo_gallery_layout, "field 'mNoPhoto'", LinearLayout.class);
    target.mSelectionListView = Utils.findRequiredViewAsType(source, R.id.selection_list_view, "field 'mSelectionListView'", ListView.class);
    target.mPhotoBottomControl = Utils.findRequiredViewAsType(source, R.id.photo_bottom_control, "field 'mPhotoBottomControl'", PhotoBottomControl.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_view, "field 'mLoadingLayout'", LinearLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.la_loading_view, "field 'mLoadingView'", LottieAnimationView.class);
    target.mLoadingTitle = Utils.findRequiredViewAsType(source, R.id.tv_loading_title, "field 'mLoadingTitle'", TextView.class);
    target.mBtnComplete = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete'");
  }

  /**
   * Nulls the target and every bound field. A second call throws IllegalStateException because the
   * target is already gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    PortraitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoPhoto = null;
    target.mSelectionListView = null;
    target.mPhotoBottomControl = null;
    target.mLoadingLayout = null;
    target.mLoadingView = null;
    target.mLoadingTitle = null;
    target.mBtnComplete = null;
  }
}
