/*
 * Connects AboutActivity's layout to its fields and click handlers. The constructor looks up each
 * required view by id, casts it into the matching field and attaches a debouncing listener that
 * calls the activity's handler. The clicked views are kept in fields so that unbind can detach
 * their listeners and null every reference, after which the binding is spent.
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

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View privacyPolicyView;

  private View termsOfServiceView;

  private View accountPrivacyPolicyView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    // One lookup serves both the field and the click handler, and findRequiredView fails with a
    // message naming both if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'on_privacy_policy_container'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    // Kept so that unbind can remove the listener, because the local view variable is reused for
    // the next lookup.
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_privacy_policy_container();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_terms_of_service, "field 'tvTermsOfService' and method 'on_terms_of_service_container'");
    target.tvTermsOfService = Utils.castView(view, R.id.tv_terms_of_service, "field 'tvTermsOfService'", TextView.class);
    termsOfServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_terms_of_service_container();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_privacy_policy, "field 'tvAccountPrivacyPolicy' and method 'on_account_privacy_policy'");
    target.tvAccountPrivacyPolicy = Utils.castView(view, R.id.tv_account_privacy_policy, "field 'tvAccountPrivacyPolicy'", TextView.class);
    accountPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_account_privacy_policy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.tvPrivacyPolicy = null;
    target.tvTermsOfService = null;
    target.tvAccountPrivacyPolicy = null;

    // Listeners are cleared before the view references are dropped so that the anonymous
    // listeners, which capture target, no longer hold the activity.
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    termsOfServiceView.setOnClickListener(null);
    termsOfServiceView = null;
    accountPrivacyPolicyView.setOnClickListener(null);
    accountPrivacyPolicyView = null;
  }
}
