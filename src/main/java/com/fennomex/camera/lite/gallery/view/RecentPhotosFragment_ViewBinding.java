/*
 * Binds RecentPhotosFragment's four view fields from the fragment's inflated layout by ID and
 * type, and nulls them again on unbind.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.Toolbar;

public class RecentPhotosFragment_ViewBinding implements Unbinder {
  private RecentPhotosFragment target;

  @UiThread
  public RecentPhotosFragment_ViewBinding(RecentPhotosFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has a different type.
    target.mSelectionListView = Utils.findRequiredViewAsType(source, R.id.selection_list_view, "field 'mSelectionListView'", ListView.class);
    target.mPhotoBottomControl = Utils.findRequiredViewAsType(source, R.id.photo_bottom_control, "field 'mPhotoBottomControl'", PhotoBottomControl.class);
    target.mRecentTopControllers = Utils.findRequiredViewAsType(source, R.id.recent_top_controlles, "field 'mRecentTopControllers'", PhotoTopControl.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.recent_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentPhotosFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to its views.
    target.mSelectionListView = null;
    target.mPhotoBottomControl = null;
    target.mRecentTopControllers = null;
    target.mToolbar = null;
  }
}
