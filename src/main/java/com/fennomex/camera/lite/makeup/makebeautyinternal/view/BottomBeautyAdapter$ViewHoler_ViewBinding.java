/*
 * Binds the row holder's icon and label fields to views found by id in the inflated item row and
 * clears them again on unbind; findRequiredViewAsType throws when a view is missing.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class BottomBeautyAdapter$ViewHoler_ViewBinding implements Unbinder {
  private BottomBeautyAdapter.ViewHoler holder;

  @UiThread
  public BottomBeautyAdapter$ViewHoler_ViewBinding(BottomBeautyAdapter.ViewHoler holder,
      View source) {
    this.holder = holder;
    holder.imgItemMakeup = Utils.findRequiredViewAsType(source, R.id.imgItemMakeup, "field 'imgItemMakeup'", ImageView.class);
    holder.tvItemMakeup = Utils.findRequiredViewAsType(source, R.id.tvItemMakeup, "field 'tvItemMakeup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomBeautyAdapter.ViewHoler holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The holder reference is cleared before the fields, so a second unbind call hits the null
    // check and throws.
    this.holder = null;

    holder.imgItemMakeup = null;
    holder.tvItemMakeup = null;
  }
}
