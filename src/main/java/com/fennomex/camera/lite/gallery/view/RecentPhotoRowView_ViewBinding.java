/*
 * Binds RecentPhotoRowView's view fields to children of a source view by ID, and clears them again
 * on unbind. The constructor looks up each required child with its expected type and gathers the
 * three photo slots into one list. unbind nulls every field and can succeed only once.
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

public class RecentPhotoRowView_ViewBinding implements Unbinder {
  private RecentPhotoRowView target;

  @UiThread
  public RecentPhotoRowView_ViewBinding(RecentPhotoRowView target, View source) {
    this.target = target;

    // Each lookup fails if the ID is missing or the view has another type; the quoted field name
    // appears in that error message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'headerView'", TextView.class);
    target.groupCheckBox = Utils.findRequiredViewAsType(source, R.id.groupCheckBox, "field 'groupCheckBox'", CheckBox.class);
    target.groupTag = Utils.findRequiredViewAsType(source, R.id.grouptag, "field 'groupTag'", TextView.class);
    target.groupSrouce = Utils.findRequiredViewAsType(source, R.id.groupSource, "field 'groupSrouce'", TextView.class);
    target.groupItemCount = Utils.findRequiredViewAsType(source, R.id.group_itemcount, "field 'groupItemCount'", TextView.class);
    target.groupView = Utils.findRequiredViewAsType(source, R.id.groupView, "field 'groupView'", RelativeLayout.class);
    // The slots are collected in ID order 1, 2, 3, which is the index order the row's loops use.
    target.selectablePhotoViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.selectable_photo1, "field 'selectablePhotoViews'", SelectablePhotoView.class), 
        Utils.findRequiredViewAsType(source, R.id.selectable_photo2, "field 'selectablePhotoViews'", SelectablePhotoView.class), 
        Utils.findRequiredViewAsType(source, R.id.selectable_photo3, "field 'selectablePhotoViews'", SelectablePhotoView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentPhotoRowView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.groupCheckBox = null;
    target.groupTag = null;
    target.groupSrouce = null;
    target.groupItemCount = null;
    target.groupView = null;
    target.selectablePhotoViews = null;
  }
}
