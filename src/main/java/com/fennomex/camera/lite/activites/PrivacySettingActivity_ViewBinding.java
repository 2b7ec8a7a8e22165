/*
 * Binds PrivacySettingActivity's five preference fields from its layout and sends clicks on the
 * data-permission and clear-cookie rows to their handlers through DebouncingOnClickListener.
 * unbind clears them once and throws if called a second time.
 */
package com.fennomex.camera.lite.activites;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.CAPreference;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View dataPermissionView;

  private View clearCookieView;

  @UiThread
  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    // The data-permission row is both a field and a click target, so a single lookup serves the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.preference_data_permission, "field 'mDataPermission' and method 'onDataPermissionClick'");
    target.mDataPermission = Utils.castView(view, R.id.preference_data_permission, "field 'mDataPermission'", CAPreference.class);
    dataPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataPermissionClick();
      }
    });
    // The four switch rows get fields only; the activity sets their change listeners itself in
    // bindPreferences.
    target.mUserExperience = Utils.findRequiredViewAsType(source, R.id.preference_user_experience, "field 'mUserExperience'", CAPreference.class);
    target.mPersonalizedContent = Utils.findRequiredViewAsType(source, R.id.preference_personalized_content, "field 'mPersonalizedContent'", CAPreference.class);
    target.mPersonalizedAd = Utils.findRequiredViewAsType(source, R.id.preference_personalized_ad, "field 'mPersonalizedAd'", CAPreference.class);
    target.mUploadCrash = Utils.findRequiredViewAsType(source, R.id.preference_upload_crash, "field 'mUploadCrash'", CAPreference.class);
    // The clear-cookie row has no field, only a click listener that goes to onClearCookieClick.
    view = Utils.findRequiredView(source, R.id.preference_clear_cookie, "method 'onClearCookieClick'");
    clearCookieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearCookieClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // Nulling target first makes any later unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataPermission = null;
    target.mUserExperience = null;
    target.mPersonalizedContent = null;
    target.mPersonalizedAd = null;
    target.mUploadCrash = null;

    // Removing the listeners lets the rows drop their references to the activity.
    dataPermissionView.setOnClickListener(null);
    dataPermissionView = null;
    clearCookieView.setOnClickListener(null);
    clearCookieView = null;
  }
}
