/*
 * Binds the store view of UnsplashFragment by id and clears it again on unbind.
 */
package com.fennomex.camera.lite.cutout.ui.background;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.store.view.EditStoreView;

public class UnsplashFragment_ViewBinding implements Unbinder {
  private UnsplashFragment target;

  @UiThread
  public UnsplashFragment_ViewBinding(UnsplashFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks edit_store_view or if that view is not an EditStoreView.
    target.mEditStoreView = Utils.findRequiredViewAsType(source, R.id.edit_store_view, "field 'mEditStoreView'", EditStoreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnsplashFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's null checks on mEditStoreView skip all view work.
    target.mEditStoreView = null;
  }
}
