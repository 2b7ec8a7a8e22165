package com.fennomex.camera.lite.activites;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.views.SettingPreference;
import com.fennomex.camera.lite.views.StatusNotifyPreference;
import com.fennomex.camera.lite.widget.CAPreference;
import com.fennomex.camera.lite.widget.SubscribeCard;
import com.fennomex.camera.lite.widget.Toolbar;

/**
 * Binds the activity's annotated fields and click handlers to the views of its layout.
 * findRequiredView throws if an id is missing from the layout; the description names the field
 * or method in that error.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View preferenceInstagramView;
  private View preferenceAboutView;
  private View scSubscribeCardView;
  private View preferenceUploadPicView;
  private View preferenceNotifyToolbarView;
  private View preferenceStatusNotifyView;
  private View preferenceAuthorizationSettingView;
  private View preferenceUpdateView;
  private View preferenceFeedbackView;
  private View preferenceFacebookView;
  private View preferenceContractUsView;
  private View preferenceHelpUsView;
  private View preferencePhotoQualityView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.system_title_bar, "field 'mToolbar'", Toolbar.class);
    target.autoSaveSwitch = Utils.findRequiredViewAsType(source, R.id.preference_auto_save, "field 'autoSaveSwitch'", CAPreference.class);
    target.autoMirrorSwitch = Utils.findRequiredViewAsType(source, R.id.preference_auto_mirror, "field 'autoMirrorSwitch'", CAPreference.class);
    target.shutterSoundSwitch = Utils.findRequiredViewAsType(source, R.id.preference_shutter_sound, "field 'shutterSoundSwitch'", CAPreference.class);
    target.waterMarkSwitch = Utils.findRequiredViewAsType(source, R.id.preference_auto_add_watermark, "field 'waterMarkSwitch'", CAPreference.class);
    target.mRateUsSwitch = Utils.findRequiredViewAsType(source, R.id.preference_rate_us, "field 'mRateUsSwitch'", CAPreference.class);
    view = Utils.findRequiredView(source, R.id.preference_instagram, "field 'mInstagramSetting' and method 'on_instagram_icon_click'");
    target.mInstagramSetting = Utils.castView(view, R.id.preference_instagram, "field 'mInstagramSetting'", SettingPreference.class);
    preferenceInstagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_instagram_icon_click();
      }
    });
    target.highResolutionSwitch = Utils.findRequiredViewAsType(source, R.id.preference_resolution, "field 'highResolutionSwitch'", CAPreference.class);
    view = Utils.findRequiredView(source, R.id.preference_about, "field 'aboutSetting' and method 'onAboutClick'");
    target.aboutSetting = Utils.castView(view, R.id.preference_about, "field 'aboutSetting'", SettingPreference.class);
    preferenceAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    target.subscribeCardLayout = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'subscribeCardLayout'", View.class);
    target.saveSDCardSwitch = Utils.findRequiredViewAsType(source, R.id.preference_border_save_sd_card, "field 'saveSDCardSwitch'", CAPreference.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mFollowUsContainer = Utils.findRequiredViewAsType(source, R.id.follow_us_container, "field 'mFollowUsContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sc_subscribe_card, "field 'subscribeCard' and method 'onSubscribeCardClick'");
    target.subscribeCard = Utils.castView(view, R.id.sc_subscribe_card, "field 'subscribeCard'", SubscribeCard.class);
    scSubscribeCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeCardClick();
      }
    });
    target.selectedPhotoQuality = Utils.findRequiredViewAsType(source, R.id.selected_photo_quality, "field 'selectedPhotoQuality'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preference_upload_pic, "field 'uploadPicPreference' and method 'onUploadPicClick'");
    target.uploadPicPreference = Utils.castView(view, R.id.preference_upload_pic, "field 'uploadPicPreference'", SettingPreference.class);
    preferenceUploadPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadPicClick();
      }
    });
    target.userExperiencePreference = Utils.findRequiredViewAsType(source, R.id.preference_user_experience, "field 'userExperiencePreference'", CAPreference.class);
    view = Utils.findRequiredView(source, R.id.preference_notify_toolbar, "field 'mPreferenceNotifyToolbar' and method 'preference_notify_toolbar'");
    target.mPreferenceNotifyToolbar = Utils.castView(view, R.id.preference_notify_toolbar, "field 'mPreferenceNotifyToolbar'", CAPreference.class);
    preferenceNotifyToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.preference_notify_toolbar();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_status_notify, "field 'statusNotify' and method 'onStatusNotifyClick'");
    target.statusNotify = Utils.castView(view, R.id.preference_status_notify, "field 'statusNotify'", StatusNotifyPreference.class);
    preferenceStatusNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStatusNotifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_authorization_setting, "field 'mAuthorizationSetting' and method 'on_authorization_setting'");
    target.mAuthorizationSetting = Utils.castView(view, R.id.preference_authorization_setting, "field 'mAuthorizationSetting'", SettingPreference.class);
    preferenceAuthorizationSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_authorization_setting();
      }
    });
    target.screenshotsSwitch = Utils.findRequiredViewAsType(source, R.id.preference_screen_shots, "field 'screenshotsSwitch'", CAPreference.class);
    view = Utils.findRequiredView(source, R.id.preference_update, "method 'on_update'");
    preferenceUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_update();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_feedback, "method 'on_feedback'");
    preferenceFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_facebook, "method 'on_facebook_icon_click'");
    preferenceFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_facebook_icon_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_contract_us, "method 'onContractUsClick'");
    preferenceContractUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContractUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_help_us, "method 'onHelpUsClick'");
    preferenceHelpUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.preference_photo_quality, "method 'onSelectPhotoQuality'");
    preferencePhotoQualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPhotoQuality();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.autoSaveSwitch = null;
    target.autoMirrorSwitch = null;
    target.shutterSoundSwitch = null;
    target.waterMarkSwitch = null;
    target.mRateUsSwitch = null;
    target.mInstagramSetting = null;
    target.highResolutionSwitch = null;
    target.aboutSetting = null;
    target.subscribeCardLayout = null;
    target.saveSDCardSwitch = null;
    target.mProgressBar = null;
    target.mFollowUsContainer = null;
    target.subscribeCard = null;
    target.selectedPhotoQuality = null;
    target.uploadPicPreference = null;
    target.userExperiencePreference = null;
    target.mPreferenceNotifyToolbar = null;
    target.statusNotify = null;
    target.mAuthorizationSetting = null;
    target.screenshotsSwitch = null;
    preferenceInstagramView.setOnClickListener(null);
    preferenceInstagramView = null;
    preferenceAboutView.setOnClickListener(null);
    preferenceAboutView = null;
    scSubscribeCardView.setOnClickListener(null);
    scSubscribeCardView = null;
    preferenceUploadPicView.setOnClickListener(null);
    preferenceUploadPicView = null;
    preferenceNotifyToolbarView.setOnClickListener(null);
    preferenceNotifyToolbarView = null;
    preferenceStatusNotifyView.setOnClickListener(null);
    preferenceStatusNotifyView = null;
    preferenceAuthorizationSettingView.setOnClickListener(null);
    preferenceAuthorizationSettingView = null;
    preferenceUpdateView.setOnClickListener(null);
    preferenceUpdateView = null;
    preferenceFeedbackView.setOnClickListener(null);
    preferenceFeedbackView = null;
    preferenceFacebookView.setOnClickListener(null);
    preferenceFacebookView = null;
    preferenceContractUsView.setOnClickListener(null);
    preferenceContractUsView = null;
    preferenceHelpUsView.setOnClickListener(null);
    preferenceHelpUsView = null;
    preferencePhotoQualityView.setOnClickListener(null);
    preferencePhotoQualityView = null;
  }
}
