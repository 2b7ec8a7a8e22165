/*
 * Fills the host view's rvBeauty field from its layout by id and nulls it on unbind; a second
 * unbind throws because the target reference has already been cleared.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class BottomMakeBeautyView_ViewBinding implements Unbinder {
  private BottomMakeBeautyView target;

  @UiThread
  public BottomMakeBeautyView_ViewBinding(BottomMakeBeautyView target, View source) {
    this.target = target;
    target.rvBeauty = Utils.findRequiredViewAsType(source, R.id.rvBeauty, "field 'rvBeauty'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomMakeBeautyView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvBeauty = null;
  }
}
