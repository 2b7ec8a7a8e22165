/*
 * Looks up the six child views of ArtFilterShowView by id and assigns them to its fields, failing
 * if any view is missing or has the wrong type; unbind clears the fields again.
 */
package com.fennomex.camera.lite.artfilter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.AlphaImageView;

public class ArtFilterShowView_ViewBinding implements Unbinder {
  private ArtFilterShowView target;

  @UiThread
  public ArtFilterShowView_ViewBinding(ArtFilterShowView target, View source) {
    this.target = target;

    target.mOriginalImageView = Utils.findRequiredViewAsType(source, R.id.original_image_view, "field 'mOriginalImageView'", ImageView.class);
    target.mAlphaImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mAlphaImageView'", AlphaImageView.class);
    target.mAlphaBar = Utils.findRequiredViewAsType(source, R.id.seekbar_alpha, "field 'mAlphaBar'", SeekBar.class);
    target.mAlphaValueView = Utils.findRequiredViewAsType(source, R.id.text_seekbar, "field 'mAlphaValueView'", TextView.class);
    target.mWaterMarkShowView = Utils.findRequiredViewAsType(source, R.id.watermark_text_view, "field 'mWaterMarkShowView'", TextView.class);
    target.mWaterMarkEditView = Utils.findRequiredViewAsType(source, R.id.watermark_edit_text, "field 'mWaterMarkEditView'", EditText.class);
  }

  /**
   * Works only once, and a second call throws because target was already cleared. Nulling the
   * fields drops the view references while the ArtFilterShowView object lives on.
   */
  @Override
  @CallSuper
  public void unbind() {
    ArtFilterShowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOriginalImageView = null;
    target.mAlphaImageView = null;
    target.mAlphaBar = null;
    target.mAlphaValueView = null;
    target.mWaterMarkShowView = null;
    target.mWaterMarkEditView = null;
  }
}
