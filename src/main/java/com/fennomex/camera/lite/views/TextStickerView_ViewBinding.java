/*
 * Connects TextStickerView's view fields and click methods to the views of its inflated layout,
 * and undoes this in unbind. Each lookup needs the view to exist with the right type, and each
 * click goes through a debouncing listener to the matching method. The clickable views are kept in
 * fields so that unbind can remove their listeners.
 */
package com.fennomex.camera.lite.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.cameracontrols.MultiToggleViewGroup;
import com.fennomex.camera.lite.widget.ColorPickerBar;
import com.fennomex.camera.lite.widget.CommonSwitchButton;

public class TextStickerView_ViewBinding implements Unbinder {
  private TextStickerView target;

  private View closeView;

  private View saveView;

  private View wordShadowView;

  @UiThread
  public TextStickerView_ViewBinding(final TextStickerView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type, so the layout must contain every bound id.
    target.colorPickerBar = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPickerBar'", ColorPickerBar.class);
    target.boldButton = Utils.findRequiredViewAsType(source, R.id.bold_btn, "field 'boldButton'", CommonSwitchButton.class);
    target.shandowButton = Utils.findRequiredViewAsType(source, R.id.shandow_btn, "field 'shandowButton'", CommonSwitchButton.class);
    // word_shadow is both a field and a click target, so it is found once and then cast to the
    // field's type.
    view = Utils.findRequiredView(source, R.id.word_shadow, "field 'mWordShadow' and method 'wordShadowChange'");
    target.mWordShadow = Utils.castView(view, R.id.word_shadow, "field 'mWordShadow'", MultiToggleViewGroup.class);
    wordShadowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wordShadowChange();
      }
    });
    target.mColorTypeView = Utils.findRequiredView(source, R.id.color_type, "field 'mColorTypeView'");
    view = Utils.findRequiredView(source, R.id.edit_individual_text_save, "field 'saveButton' and method 'saveSticker'");
    target.saveButton = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveSticker();
      }
    });
    // The close button has no field on the target; only this binding keeps it, for unbind.
    view = Utils.findRequiredView(source, R.id.edit_individual_text_close, "method 'closeSticker'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSticker();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextStickerView target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorPickerBar = null;
    target.boldButton = null;
    target.shandowButton = null;
    target.mWordShadow = null;
    target.mColorTypeView = null;
    target.saveButton = null;

    wordShadowView.setOnClickListener(null);
    wordShadowView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
