/*
 * Looks up CommonPhotoRowView's header, checkbox, image and group views in the given source view
 * and collects the three selectable photo tiles into one list. A missing required view fails when
 * binding. unbind nulls every field and throws if called a second time.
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

public class CommonPhotoRowView_ViewBinding implements Unbinder {
  private CommonPhotoRowView target;

  @UiThread
  public CommonPhotoRowView_ViewBinding(CommonPhotoRowView target, View source) {
    this.target = target;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'headerView'", TextView.class);
    target.groupCheckBox = Utils.findRequiredViewAsType(source, R.id.groupCheckBox, "field 'groupCheckBox'", CheckBox.class);
    target.group_iamge = Utils.findRequiredView(source, R.id.group_iamge, "field 'group_iamge'");
    target.groupView = Utils.findRequiredViewAsType(source, R.id.groupView, "field 'groupView'", RelativeLayout.class);
    // Each lookup is required, so the list holds three tiles in the order photo1, photo2, photo3,
    // matching indexes 0 to 2 used by bindPhotos.
    target.selectablePhotoViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.selectable_photo1, "field 'selectablePhotoViews'", CommonSelectablePhotoView.class), 
        Utils.findRequiredViewAsType(source, R.id.selectable_photo2, "field 'selectablePhotoViews'", CommonSelectablePhotoView.class), 
        Utils.findRequiredViewAsType(source, R.id.selectable_photo3, "field 'selectablePhotoViews'", CommonSelectablePhotoView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonPhotoRowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw IllegalStateException instead of
    // nulling fields twice.
    this.target = null;

    target.headerView = null;
    target.groupCheckBox = null;
    target.group_iamge = null;
    target.groupView = null;
    target.selectablePhotoViews = null;
  }
}
