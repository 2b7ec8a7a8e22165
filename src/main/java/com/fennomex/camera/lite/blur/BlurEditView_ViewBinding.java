/*
 * Binds BlurEditView's mask view field to the view with the matching id under the given root,
 * throwing if it is absent, and clears that field on unbind, which fails if called twice.
 */
package com.fennomex.camera.lite.blur;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class BlurEditView_ViewBinding implements Unbinder {
  private BlurEditView target;

  @UiThread
  public BlurEditView_ViewBinding(BlurEditView target, View source) {
    this.target = target;

    target.mBlurMaskView = Utils.findRequiredViewAsType(source, R.id.blur_show_mask, "field 'mBlurMaskView'", BlurMaskView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlurEditView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurMaskView = null;
  }
}
