package com.fennomex.camera.lite.activites;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.CAPreference;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.fennomex.camera.lite.views.SettingPreference;
import com.fennomex.camera.lite.views.StatusNotifyPreference;
import com.fennomex.camera.lite.widget.SubscribeCard;
import android.widget.TextView;
import com.fennomex.camera.lite.widget.Toolbar;

/**
 * Binds the setting rows, switches and click handlers of SettingActivity.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View viewPreferenceNotifyToolbar;

    private View viewPreferenceAuthorizationSetting;

    private View viewPreferenceUpdate;

    private View viewPreferenceFeedback;

    private View viewPreferenceFacebook;

    private View viewPreferenceInstagram;

    private View viewPreferenceContractUs;

    private View viewPreferenceHelpUs;

    private View viewScSubscribeCard;

    private View viewPreferencePhotoQuality;

    private View viewPreferenceAbout;

    private View viewPreferenceStatusNotify;

    private View viewPreferenceUploadPic;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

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
        viewPreferenceInstagram = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.on_instagram_icon_click();
            }
        });
        target.highResolutionSwitch = Utils.findRequiredViewAsType(source, R.id.preference_resolution, "field 'highResolutionSwitch'", CAPreference.class);
        view = Utils.findRequiredView(source, R.id.preference_about, "field 'aboutSetting' and method 'onAboutClick'");
        target.aboutSetting = Utils.castView(view, R.id.preference_about, "field 'aboutSetting'", SettingPreference.class);
        viewPreferenceAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAboutClick();
            }
        });
        target.subscribeCardLayout = Utils.findRequiredView(source, R.id.rl_top, "field 'subscribeCardLayout'");
        target.saveSDCardSwitch = Utils.findRequiredViewAsType(source, R.id.preference_border_save_sd_card, "field 'saveSDCardSwitch'", CAPreference.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mFollowUsContainer = Utils.findRequiredViewAsType(source, R.id.follow_us_container, "field 'mFollowUsContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.sc_subscribe_card, "field 'subscribeCard' and method 'onSubscribeCardClick'");
        target.subscribeCard = Utils.castView(view, R.id.sc_subscribe_card, "field 'subscribeCard'", SubscribeCard.class);
        viewScSubscribeCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubscribeCardClick();
            }
        });
        target.selectedPhotoQuality = Utils.findRequiredViewAsType(source, R.id.selected_photo_quality, "field 'selectedPhotoQuality'", TextView.class);
        view = Utils.findRequiredView(source, R.id.preference_upload_pic, "field 'uploadPicPreference' and method 'onUploadPicClick'");
        target.uploadPicPreference = Utils.castView(view, R.id.preference_upload_pic, "field 'uploadPicPreference'", SettingPreference.class);
        viewPreferenceUploadPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUploadPicClick();
            }
        });
        target.userExperiencePreference = Utils.findRequiredViewAsType(source, R.id.preference_user_experience, "field 'userExperiencePreference'", CAPreference.class);
        view = Utils.findRequiredView(source, R.id.preference_notify_toolbar, "field 'mPreferenceNotifyToolbar' and method 'preference_notify_toolbar'");
        target.mPreferenceNotifyToolbar = Utils.castView(view, R.id.preference_notify_toolbar, "field 'mPreferenceNotifyToolbar'", CAPreference.class);
        viewPreferenceNotifyToolbar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.preference_notify_toolbar();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_status_notify, "field 'statusNotify' and method 'onStatusNotifyClick'");
        target.statusNotify = Utils.castView(view, R.id.preference_status_notify, "field 'statusNotify'", StatusNotifyPreference.class);
        viewPreferenceStatusNotify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStatusNotifyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_authorization_setting, "field 'mAuthorizationSetting' and method 'on_authorization_setting'");
        target.mAuthorizationSetting = Utils.castView(view, R.id.preference_authorization_setting, "field 'mAuthorizationSetting'", SettingPreference.class);
        viewPreferenceAuthorizationSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.on_authorization_setting();
            }
        });
        target.screenshotsSwitch = Utils.findRequiredViewAsType(source, R.id.preference_screen_shots, "field 'screenshotsSwitch'", CAPreference.class);
        view = Utils.findRequiredView(source, R.id.preference_update, "method 'on_update'");
        viewPreferenceUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.on_update();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_feedback, "method 'on_feedback'");
        viewPreferenceFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.on_feedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_facebook, "method 'on_facebook_icon_click'");
        viewPreferenceFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.on_facebook_icon_click();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_contract_us, "method 'onContractUsClick'");
        viewPreferenceContractUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContractUsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_help_us, "method 'onHelpUsClick'");
        viewPreferenceHelpUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelpUsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.preference_photo_quality, "method 'onSelectPhotoQuality'");
        viewPreferencePhotoQuality = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectPhotoQuality();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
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

        viewPreferenceNotifyToolbar.setOnClickListener(null);
        viewPreferenceNotifyToolbar = null;
        viewPreferenceAuthorizationSetting.setOnClickListener(null);
        viewPreferenceAuthorizationSetting = null;
        viewPreferenceUpdate.setOnClickListener(null);
        viewPreferenceUpdate = null;
        viewPreferenceFeedback.setOnClickListener(null);
        viewPreferenceFeedback = null;
        viewPreferenceFacebook.setOnClickListener(null);
        viewPreferenceFacebook = null;
        viewPreferenceInstagram.setOnClickListener(null);
        viewPreferenceInstagram = null;
        viewPreferenceContractUs.setOnClickListener(null);
        viewPreferenceContractUs = null;
        viewPreferenceHelpUs.setOnClickListener(null);
        viewPreferenceHelpUs = null;
        viewScSubscribeCard.setOnClickListener(null);
        viewScSubscribeCard = null;
        viewPreferencePhotoQuality.setOnClickListener(null);
        viewPreferencePhotoQuality = null;
        viewPreferenceAbout.setOnClickListener(null);
        viewPreferenceAbout = null;
        viewPreferenceStatusNotify.setOnClickListener(null);
        viewPreferenceStatusNotify = null;
        viewPreferenceUploadPic.setOnClickListener(null);
        viewPreferenceUploadPic = null;
    }
}
