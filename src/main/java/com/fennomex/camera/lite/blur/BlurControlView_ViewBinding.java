/*
 * Attaches BlurControlView's ButterKnife fields and click handlers to views found under the given
 * root, and removes them on unbind. The constructor looks up the seek bar, the circle, line and
 * save image views, and the close button. The last four each get a debouncing click listener that
 * calls the matching handler on the target. Those four views are kept in fields so unbind can
 * detach their listeners, and unbind may run only once.
 */
package com.fennomex.camera.lite.blur;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

public class BlurControlView_ViewBinding implements Unbinder {
  private BlurControlView target;

  private View viewBlurCircle;

  private View viewBlurLine;

  private View viewBlurSave;

  private View viewBlurClose;

  @UiThread
  public BlurControlView_ViewBinding(final BlurControlView target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is absent from source, naming the field and method
    // in the message.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.blur_seekBar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.blurCircle, "field 'mBlurCircleView' and method 'clickCircle'");
    target.mBlurCircleView = Utils.castView(view, R.id.blurCircle, "field 'mBlurCircleView'", ImageView.class);
    viewBlurCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCircle();
      }
    });
    view = Utils.findRequiredView(source, R.id.blurLine, "field 'mBlurLineView' and method 'clickLine'");
    target.mBlurLineView = Utils.castView(view, R.id.blurLine, "field 'mBlurLineView'", ImageView.class);
    viewBlurLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_blur_save, "field 'mSaveButton' and method 'saveBlur'");
    target.mSaveButton = Utils.castView(view, R.id.edit_blur_save, "field 'mSaveButton'", ImageView.class);
    viewBlurSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveBlur();
      }
    });
    // The close button has no field on the target, only a click handler.
    view = Utils.findRequiredView(source, R.id.edit_blure_close, "method 'closeBlur'");
    viewBlurClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeBlur();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlurControlView target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBar = null;
    target.mBlurCircleView = null;
    target.mBlurLineView = null;
    target.mSaveButton = null;

    // Removing each listener drops its reference to the target.
    viewBlurCircle.setOnClickListener(null);
    viewBlurCircle = null;
    viewBlurLine.setOnClickListener(null);
    viewBlurLine = null;
    viewBlurSave.setOnClickListener(null);
    viewBlurSave = null;
    viewBlurClose.setOnClickListener(null);
    viewBlurClose = null;
  }
}
