/*
 * Binds GalleryFragment's mEditStoreView to the edit_store_view child of the inflated layout when
 * ButterKnife.bind runs, and clears it again on unbind.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.store.view.EditStoreView;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  @UiThread
  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    this.target = target;

    target.mEditStoreView = Utils.findRequiredViewAsType(source, R.id.edit_store_view, "field 'mEditStoreView'", EditStoreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryFragment target = this.target;
    // A second unbind throws because target is cleared the first time. Nulling the field makes the
    // fragment's null checks skip view work afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditStoreView = null;
  }
}
