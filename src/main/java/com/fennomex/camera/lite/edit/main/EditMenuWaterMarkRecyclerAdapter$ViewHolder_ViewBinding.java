/*
 * Looks up the four views of a watermark list row by id in the row view and stores them in the
 * holder's fields, failing at bind time if any view is missing or of another type. unbind sets
 * them back to null and forgets the holder, and a second call throws IllegalStateException.
 */
package com.fennomex.camera.lite.edit.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class EditMenuWaterMarkRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which is how a repeated unbind is detected.
   */
  private EditMenuWaterMarkRecyclerAdapter.ViewHolder target;

  @UiThread
  public EditMenuWaterMarkRecyclerAdapter$ViewHolder_ViewBinding(EditMenuWaterMarkRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.imgRemoveMark = Utils.findRequiredViewAsType(source, R.id.imgRemoveMark, "field 'imgRemoveMark'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.imgShowEdit = Utils.findRequiredViewAsType(source, R.id.imgShowEdit, "field 'imgShowEdit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMenuWaterMarkRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.imgRemoveMark = null;
    target.rootView = null;
    target.imgShowEdit = null;
  }
}
