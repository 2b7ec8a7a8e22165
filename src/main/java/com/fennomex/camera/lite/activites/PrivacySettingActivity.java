/*
 * Shows privacy switches for the user experience program, personalized content, personalized ads
 * and crash upload, plus a row that clears web page data after a confirm dialog. bindPreferences
 * loads each switch from its current state and attaches a listener. Turning a switch on opens an
 * AuthDialog and records consent only on authorization; turning it off opens a confirm dialog and
 * records the change only on confirm. Declining or cancelling calls bindPreferences again, which
 * puts the switch back to the recorded state. The data-permission row is bound but hidden.
 */
package com.fennomex.camera.lite.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.widget.CAPreference;
import com.fennomex.camera.lite.widget.AuthDialog;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import brimeren.PersonalizationPrefs;
import brimeren.WebDataCleaner;

import org.alex.analytics.UserExperienceProgram;

public class PrivacySettingActivity extends BaseActivity {

    /**
     * The preference fields are filled in by PrivacySettingActivity_ViewBinding and set back to
     * null in its unbind.
     */
    @BindView(R.id.preference_data_permission)
    CAPreference mDataPermission;
    @BindView(R.id.preference_user_experience)
    CAPreference mUserExperience;
    @BindView(R.id.preference_personalized_content)
    CAPreference mPersonalizedContent;
    @BindView(R.id.preference_personalized_ad)
    CAPreference mPersonalizedAd;
    @BindView(R.id.preference_upload_crash)
    CAPreference mUploadCrash;

    private final boolean mDefaultFlag = false;
    private final String mDefaultText = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }

    @OnClick(R.id.preference_data_permission)
    void onDataPermissionClick() {
        // ClickFilter can drop the click, in which case nothing opens.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        launchActivity(DataPermissionSettingActivity.class);
    }

    @OnClick(R.id.preference_clear_cookie)
    void onClearCookieClick() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        // The web data is cleared and the toast shown only after the user confirms; cancelling
        // does nothing.
        showConfirmDialog(getResources().getString(R.string.confirm_title_clear_web_page),
                getResources().getString(R.string.web_page_data_clear_hint),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(int flag) {
                        WebDataCleaner.getInstance().clearAll();
                        Toast.makeText(PrivacySettingActivity.this, getResources().getString(R.string.privacy_clear_hint),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(int flag) {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switches are filled in once here; after that, bindPreferences runs again only when a
        // dialog is declined or cancelled.
        bindPreferences();
    }

    private void bindPreferences() {
        // The listener is removed before setChecked so that loading the current state does not
        // fire the handler and open a dialog. On a rebind, this is also what lets the switch flip
        // back without any prompt.
        mUserExperience.setOnCheckedChangeListener(null);
        mUserExperience.setChecked(UserExperienceProgram.isJoined());
        mUserExperience.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton preference, boolean isOn) {
                // Switching on asks for consent first, and join runs only in onAuthorized.
                // Declining rebinds, so the switch returns to the program's current state.
                if (isOn) {
                    AuthDialog dialog = new AuthDialog(PrivacySettingActivity.this, getResources().getString(R.string.alex_request_auth_subtitle),
                            getResources().getString(R.string.user_experience_program_desc),
                            new AuthDialog.AuthListener() {
                                @Override
                                public void onDeclined() {
                                    bindPreferences();
                                }

                                @Override
                                public void onAuthorized() {
                                    UserExperienceProgram.join();
                                }
                            });
                    dialog.show();
                } else {
                    // Switching off runs leave only on confirm; cancelling rebinds to restore the
                    // switch.
                    showConfirmDialog(getResources().getString(R.string.confirm_title_close_feature),
                            getResources().getString(R.string.alex_remove_auth_subtitle),
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(int flag) {
                                    UserExperienceProgram.leave();
                                }

                                @Override
                                public void onCancel(int flag) {
                                    bindPreferences();
                                }
                            });
                }
            }
        });

        // Same pattern, backed by PersonalizationPrefs; the auth dialog gets an empty description.
        mPersonalizedContent.setOnCheckedChangeListener(null);
        mPersonalizedContent.setChecked(PersonalizationPrefs.isPersonalContentEnabled(this));
        mPersonalizedContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton preference, boolean isOn) {
                if (isOn) {
                    AuthDialog dialog = new AuthDialog(PrivacySettingActivity.this,
                            getResources().getString(R.string.personal_content_request_auth_title),
                            "",
                            new AuthDialog.AuthListener() {
                                @Override
                                public void onDeclined() {
                                    bindPreferences();
                                }

                                @Override
                                public void onAuthorized() {
                                    PersonalizationPrefs.setPersonalContentEnabled(PrivacySettingActivity.this, true);
                                }
                            });
                    dialog.show();
                } else {
                    showConfirmDialog(getResources().getString(R.string.confirm_title_close_feature),
                            getResources().getString(R.string.remove_personal_content_sub_title),
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(int flag) {
                                    PersonalizationPrefs.setPersonalContentEnabled(PrivacySettingActivity.this, false);
                                }

                                @Override
                                public void onCancel(int flag) {
                                    bindPreferences();
                                }
                            });
                }
            }
        });


        // Same pattern for personalized ads, also stored through PersonalizationPrefs.
        mPersonalizedAd.setOnCheckedChangeListener(null);
        mPersonalizedAd.setChecked(PersonalizationPrefs.isPersonalAdEnabled(this));
        mPersonalizedAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton preference, boolean isOn) {
                if (isOn) {
                    AuthDialog dialog = new AuthDialog(PrivacySettingActivity.this,
                            getResources().getString(R.string.personal_ad_request_auth_title),
                            "",
                            new AuthDialog.AuthListener() {
                                @Override
                                public void onDeclined() {
                                    bindPreferences();
                                }

                                @Override
                                public void onAuthorized() {
                                    PersonalizationPrefs.setPersonalAdEnabled(PrivacySettingActivity.this, true);
                                }
                            });
                    dialog.show();
                } else {
                    showConfirmDialog(getResources().getString(R.string.confirm_title_close_feature),
                            getResources().getString(R.string.remove_personal_ad_sub_title),
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(int flag) {
                                    PersonalizationPrefs.setPersonalAdEnabled(PrivacySettingActivity.this, false);
                                }

                                @Override
                                public void onCancel(int flag) {
                                    bindPreferences();
                                }
                            });
                }
            }
        });


        // Same pattern for crash upload, backed by CrashUploadConsent, with a description shown in
        // the auth dialog.
        mUploadCrash.setOnCheckedChangeListener(null);
        mUploadCrash.setChecked(org.hera.crash.CrashUploadConsent.isUploadAllowed(this));
        mUploadCrash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton preference, boolean isOn) {
                if (isOn) {
                    AuthDialog dialog = new AuthDialog(PrivacySettingActivity.this,
                            getResources().getString(R.string.crash_upload_request_auth_title),
                            getResources().getString(R.string.upload_crash_desc),
                            new AuthDialog.AuthListener() {
                                @Override
                                public void onDeclined() {
                                    bindPreferences();
                                }

                                @Override
                                public void onAuthorized() {
                                    org.hera.crash.CrashUploadConsent.setUploadAllowed(PrivacySettingActivity.this, true);
                                }
                            });
                    dialog.show();
                } else {
                    showConfirmDialog(getResources().getString(R.string.confirm_title_close_feature),
                            getResources().getString(R.string.remove_crash_upload_sub_title),
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(int flag) {
                                    org.hera.crash.CrashUploadConsent.setUploadAllowed(PrivacySettingActivity.this, false);

                                }

                                @Override
                                public void onCancel(int flag) {
                                    bindPreferences();
                                }
                            });
                }
            }
        });
        // Hidden whatever its state, so its click handler cannot be reached from this screen.
        mDataPermission.setVisibility(View.GONE);

    }


    /**
     * Opens the given activity class with a plain intent and no extras.
     */
    private void launchActivity(Class tClass) {
        Intent intent = new Intent(this, tClass);
        startActivity(intent);
    }

    public void showConfirmDialog(String title, String content, ConfirmDialog.ConfirmDialogListener listener) {
        // The labels are read from the application context, with cancel as the negative button and
        // confirm as the positive one.
        String positive = CameraApp.getGlobalContext().getResources().getString(R.string.confirm);
        String negative = CameraApp.getGlobalContext().getResources().getString(R.string.camera_internal_cancel);
        ConfirmDialog dialog = ConfirmDialog.newInstance(CameraApp.getGlobalContext(), title,
                content,
                -1, negative, positive, true, true);
        dialog.setListener(listener);
        // The content text doubles as the fragment tag, so each prompt is shown under its own tag.
        dialog.show(getSupportFragmentManager(), content);
    }
}
