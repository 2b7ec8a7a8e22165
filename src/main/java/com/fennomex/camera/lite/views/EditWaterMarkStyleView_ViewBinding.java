/*
 * Binds the EditText and OK container of EditWaterMarkStyleView by id and clears them again on
 * unbind; the view sets its own listeners, so none are attached here.
 */
package com.fennomex.camera.lite.views;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class EditWaterMarkStyleView_ViewBinding implements Unbinder {
  private EditWaterMarkStyleView target;

  @UiThread
  public EditWaterMarkStyleView_ViewBinding(EditWaterMarkStyleView target, View source) {
    this.target = target;

    // Throws if either id is missing from source or is not of the expected type.
    target.watermarkEditText = Utils.findRequiredViewAsType(source, R.id.watermarkEditText, "field 'watermarkEditText'", EditText.class);
    target.llOk = Utils.findRequiredViewAsType(source, R.id.llOk, "field 'llOk'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWaterMarkStyleView target = this.target;
    // Unbinding a second time throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.watermarkEditText = null;
    target.llOk = null;
  }
}
