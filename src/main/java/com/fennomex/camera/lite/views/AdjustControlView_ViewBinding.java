package com.fennomex.camera.lite.views;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;

/**
 * Fills the annotated fields of AdjustControlView and wires its click handlers; unbind undoes both.
 */
public class AdjustControlView_ViewBinding implements Unbinder {
  private AdjustControlView target;

  private View viewBrightness;

  private View viewContrast;

  private View viewSharpen;

  private View viewSaturation;

  private View viewVignette;

  private View viewTemperature;

  private View viewBlur;

  private View viewClose;

  private View viewSave;

  @UiThread
  public AdjustControlView_ViewBinding(final AdjustControlView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.brightnessButton, "field 'brightnessBtn' and method 'onBrightnessButtonClick'");
    target.brightnessBtn = Utils.castView(view, R.id.brightnessButton, "field 'brightnessBtn'", RelativeLayout.class);
    viewBrightness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrightnessButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contrastButton, "field 'contrastBtn' and method 'onContrastButtonClick'");
    target.contrastBtn = Utils.castView(view, R.id.contrastButton, "field 'contrastBtn'", RelativeLayout.class);
    viewContrast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContrastButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sharpenButton, "field 'sharpenBtn' and method 'onSharpenButtonClick'");
    target.sharpenBtn = Utils.castView(view, R.id.sharpenButton, "field 'sharpenBtn'", RelativeLayout.class);
    viewSharpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSharpenButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saturationButton, "field 'saturationBtn' and method 'onSaturationButtonClick'");
    target.saturationBtn = Utils.castView(view, R.id.saturationButton, "field 'saturationBtn'", RelativeLayout.class);
    viewSaturation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaturationButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vignetteButton, "field 'vignetteBtn' and method 'onVignetteButtonClick'");
    target.vignetteBtn = Utils.castView(view, R.id.vignetteButton, "field 'vignetteBtn'", RelativeLayout.class);
    viewVignette = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVignetteButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.temperatureButton, "field 'temperatureBtn' and method 'onTemperatureButtonClick'");
    target.temperatureBtn = Utils.castView(view, R.id.temperatureButton, "field 'temperatureBtn'", RelativeLayout.class);
    viewTemperature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemperatureButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.blurButton, "field 'blurBtn' and method 'onBlurButtonClick'");
    target.blurBtn = Utils.castView(view, R.id.blurButton, "field 'blurBtn'", RelativeLayout.class);
    viewBlur = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlurButtonClick();
      }
    });
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.edit_individual_close, "field 'closeButton' and method 'onClickEditIndividual'");
    target.closeButton = view;
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividual();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_individual_save, "field 'saveButton' and method 'onClickEditIndividualSave'");
    target.saveButton = view;
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditIndividualSave();
      }
    });
    target.tv_blur = Utils.findRequiredViewAsType(source, R.id.tv_blur, "field 'tv_blur'", TextView.class);
    target.tv_brightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness, "field 'tv_brightness'", TextView.class);
    target.tv_contrast = Utils.findRequiredViewAsType(source, R.id.tv_contrast, "field 'tv_contrast'", TextView.class);
    target.tv_saturation = Utils.findRequiredViewAsType(source, R.id.tv_saturation, "field 'tv_saturation'", TextView.class);
    target.tv_sharpen = Utils.findRequiredViewAsType(source, R.id.tv_sharpen, "field 'tv_sharpen'", TextView.class);
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
    target.tv_vignette = Utils.findRequiredViewAsType(source, R.id.tv_vignette, "field 'tv_vignette'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdjustControlView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brightnessBtn = null;
    target.contrastBtn = null;
    target.sharpenBtn = null;
    target.saturationBtn = null;
    target.vignetteBtn = null;
    target.temperatureBtn = null;
    target.blurBtn = null;
    target.scrollLayout = null;
    target.closeButton = null;
    target.saveButton = null;
    target.tv_blur = null;
    target.tv_brightness = null;
    target.tv_contrast = null;
    target.tv_saturation = null;
    target.tv_sharpen = null;
    target.tv_temperature = null;
    target.tv_vignette = null;

    viewBrightness.setOnClickListener(null);
    viewBrightness = null;
    viewContrast.setOnClickListener(null);
    viewContrast = null;
    viewSharpen.setOnClickListener(null);
    viewSharpen = null;
    viewSaturation.setOnClickListener(null);
    viewSaturation = null;
    viewVignette.setOnClickListener(null);
    viewVignette = null;
    viewTemperature.setOnClickListener(null);
    viewTemperature = null;
    viewBlur.setOnClickListener(null);
    viewBlur = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
