/*
 * Wires the row's header text, group check box, group container and three photo slots to the
 * inflated layout, and clears them on unbind. Each required lookup fails if its id is missing from
 * the layout.
 */
package com.fennomex.camera.lite.gallery.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class PhotoRowView_ViewBinding implements Unbinder {
  private PhotoRowView target;

  @UiThread
  public PhotoRowView_ViewBinding(PhotoRowView target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'headerView'", TextView.class);
    target.groupCheckBox = Utils.findRequiredViewAsType(source, R.id.groupCheckBox, "field 'groupCheckBox'", CheckBox.class);
    target.groupView = Utils.findRequiredViewAsType(source, R.id.groupView, "field 'groupView'", RelativeLayout.class);
    // The three slots are gathered into one list in id order, so index 0 is selectable_photo1.
    target.selectablePhotoViews = Utils.listFilteringNull(
        Utils.<SelectablePhotoView>findRequiredViewAsType(source, R.id.selectable_photo1, "field 'selectablePhotoViews'", SelectablePhotoView.class), 
        Utils.<SelectablePhotoView>findRequiredViewAsType(source, R.id.selectable_photo2, "field 'selectablePhotoViews'", SelectablePhotoView.class), 
        Utils.<SelectablePhotoView>findRequiredViewAsType(source, R.id.selectable_photo3, "field 'selectablePhotoViews'", SelectablePhotoView.class));
  }

  /**
   * Nulls every bound field; a second call throws because target is already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhotoRowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.groupCheckBox = null;
    target.groupView = null;
    target.selectablePhotoViews = null;
  }
}
