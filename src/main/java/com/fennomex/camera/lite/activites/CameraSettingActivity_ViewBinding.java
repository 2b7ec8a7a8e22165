/*
 * Wires the settings activity to its layout. The constructor looks up each required view by id,
 * stores it in the matching activity field and sends clicks on the image quality row to
 * onSelectPhotoQuality. unbind undoes this once, nulling the fields and removing the click
 * listener; a second call throws.
 */
package com.fennomex.camera.lite.activites;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.CAPreference;

public class CameraSettingActivity_ViewBinding implements Unbinder {
  private CameraSettingActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View imageQualityContainerView;

  @UiThread
  public CameraSettingActivity_ViewBinding(final CameraSettingActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or has the
    // wrong type.
    target.selectedPhotoQuality = Utils.findRequiredViewAsType(source, R.id.selected_photo_quality, "field 'selectedPhotoQuality'", TextView.class);
    target.waterMarkSwitch = Utils.findRequiredViewAsType(source, R.id.preference_auto_add_watermark, "field 'waterMarkSwitch'", CAPreference.class);
    target.saveSDCardSwitch = Utils.findRequiredViewAsType(source, R.id.preference_border_save_sd_card, "field 'saveSDCardSwitch'", CAPreference.class);
    target.shutterSoundSwitch = Utils.findRequiredViewAsType(source, R.id.preference_shutter_sound, "field 'shutterSoundSwitch'", CAPreference.class);
    target.autoMirrorSwitch = Utils.findRequiredViewAsType(source, R.id.preference_auto_mirror, "field 'autoMirrorSwitch'", CAPreference.class);
    target.autoSaveSwitch = Utils.findRequiredViewAsType(source, R.id.preference_auto_save, "field 'autoSaveSwitch'", CAPreference.class);
    target.highResolutionSwitch = Utils.findRequiredViewAsType(source, R.id.preference_resolution, "field 'highResolutionSwitch'", CAPreference.class);
    view = Utils.findRequiredView(source, R.id.image_quality_container, "method 'onSelectPhotoQuality'");
    imageQualityContainerView = view;
    // The debouncing listener drops a burst of repeated clicks before onSelectPhotoQuality runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectPhotoQuality();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSettingActivity target = this.target;
    // target is nulled right after this check, so a null target marks bindings that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedPhotoQuality = null;
    target.waterMarkSwitch = null;
    target.saveSDCardSwitch = null;
    target.shutterSoundSwitch = null;
    target.autoMirrorSwitch = null;
    target.autoSaveSwitch = null;
    target.highResolutionSwitch = null;

    imageQualityContainerView.setOnClickListener(null);
    imageQualityContainerView = null;
  }
}
