/*
 * Shows the sign-in page: the app name and icon from the square delegate, a Facebook login entry
 * and an agreement line with two tappable links. A tap on the logo background passes the click
 * filter, creates a fresh LoginController and starts login with this fragment as the callback. The
 * controller's callbacks show and dismiss a loading dialog and, on success, notify the account
 * listener so the host can swap in the profile view. Activity results, permission results, resume
 * and destroy are forwarded to the current controller, and most actions are logged with the source
 * from the "from" argument.
 */
package com.fennomex.camera.lite.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.account.AccountLogger;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.utils.ToastUtils;

import brimeren.AppContext;
import brimeren.DensityUtils;
import brimeren.DialogHelper;
import brimeren.LoadingDialog;
import brimeren.LoginCallback;
import brimeren.LoginController;
import brimeren.LoginException;

import org.ellalor.account.core.model.Account;

public class LoginFragment extends UserCenterFragment implements View.OnClickListener,
        LoginCallback {

  /**
   * Null until the first login tap, and null again if creating a controller fails.
   */
  private LoginController loginManager;
  private LoadingDialog loadingDialog;
  /**
   * Read from the "from" argument in onViewCreated and attached to each logged event. It stays
   * null when there are no arguments.
   */
  private String fromSource;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.user_center_login, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    Bundle args = getArguments();
    if (args != null) {
      fromSource = args.getString("from");
    }
    // This is logged on every view creation, after fromSource is read, so the source is included.
    AccountLogger.logShow("page", fromSource);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (loginManager != null) {
      loginManager.onResume();
    }
  }

  private void initViews(View view) {
    // The delegate's mode is the app name and its status the app icon.
    ((TextView) view.findViewById(R.id.tv_logo_p_name)).setText(SquareManager.getDelegate()
        .getMode());
    ((ImageView) view.findViewById(R.id.iv_logo_p_icon)).setImageResource(
        SquareManager.getDelegate()
            .getStatus());
    view.findViewById(R.id.vw_logo_bg).setOnClickListener(this);
    setAgreementText((TextView) view.findViewById(R.id.tv_user_agreement));
  }

  private void setAgreementText(TextView tv) {
    // The agreement and privacy names are inserted into the template, and each is then found in
    // the result by indexOf to place its span.
    String item_two = getResources().getString(R.string.ugc_dialog_des_two);
    String prevacyString =
        getResources().getString(R.string.privacy_policy);
    String dialogMsg = String.format(
        getResources().getString(R.string.square_ugc_upload_pravicy_and_agreement),
        item_two,
        prevacyString);
    SpannableStringBuilder style = new SpannableStringBuilder(dialogMsg);
    // If a name is absent from the formatted text, setSpan throws and the catch keeps the text,
    // with only the spans set before that point.
    try {
      int privacyStart = dialogMsg.indexOf(prevacyString);
      ClickableSpan span = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(0xFF999999);
          ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
          DensityUtils.openPrivacyPolicy(widget.getContext());
          AccountLogger.logClick("page", "privacy", fromSource);
        }
      };
      style.setSpan(span, privacyStart, privacyStart + prevacyString.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      int start = dialogMsg.indexOf(item_two);
      span = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setColor(0xFF999999);
          ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
          DensityUtils.openUserAgreement(widget.getContext());
          AccountLogger.logClick("page", "agreement", fromSource);
        }
      };
      style.setSpan(span, start, start + item_two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } catch (Exception e) {

    }
    // LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent highlight
    // hides the tap background on a link.
    tv.setText(style);
    tv.setHighlightColor(Color.TRANSPARENT);
    tv.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.vw_logo_bg == id) {
      // A click the filter rejects neither starts login nor logs.
      if (!ClickFilter.isClickAllowed()) {
        return;
      }
      startFacebookLogin();
      AccountLogger.logClick("page", "facebook", fromSource);
    }
  }

  public void startFacebookLogin() {
    // Reset first so that a failed create leaves it null. A LoginException shows the login-failed
    // toast, and no login starts.
    if (loginManager != null) {
      loginManager.onDestroy();
    }
    loginManager = null;
    try {
      loginManager = LoginController.Companion.create(getActivity(), 3);
    } catch (LoginException e) {
      ToastUtils.show(AppContext.getContext(), getString(R.string.register_fail));
    }
    if (loginManager != null) {
      loginManager.login(this);
    }
  }

  /**
   * Clearing the field makes the next showLoading build a new dialog instead of reusing the
   * dismissed one.
   */
  protected void dismissLoading() {
    DialogHelper.dismiss(loadingDialog);
    loadingDialog = null;
  }

  /**
   * The dialog is created once and reused while it is held, and only its message is updated.
   */
  protected void showLoading(Activity activity, String tip) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(activity);
    }
    loadingDialog.setMessage(tip);
    DialogHelper.show(loadingDialog);
  }

  @Override
  public void onFacebookClick(final int regsource) {
    // The controller calls this when login starts, so the loading dialog covers the wait until
    // success, error or cancel dismisses it.
    showLoading(getActivity(), getString(R.string.square_login_dialog_fb_btn));
  }

  @Override
  public void onLoginSuccess(Account account) {
    if (account == null) {
      return;
    }
    dismissLoading();
    // Tells the host to re-check login state, and the host then replaces this fragment with the
    // profile view.
    if (listener != null) {
      listener.onAccountInvalid();
    }
  }

  @Override
  public void onLoginError(int source, final String msg) {
    dismissLoading();
    // The controller's message is not shown. A fixed failure toast is used instead.
    ToastUtils.show(AppContext.getContext(), getString(R.string.register_fail));
  }

  @Override
  public void onLoginCancel(int source) {
    dismissLoading();
  }

  @Override
  public void onLoginFinish() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (loginManager != null) {
      loginManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (loginManager != null) {
      loginManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (loginManager != null) {
      loginManager.onDestroy();
    }
  }

  /**
   * Logs the back press and defers to the base class, which returns false, so the activity does
   * its default back handling.
   */
  @Override
  public boolean handleBack() {
    AccountLogger.logClick("page", "back", fromSource);
    return super.handleBack();
  }

  @Override
  public void onHomeSelected() {
    super.onHomeSelected();
    AccountLogger.logClick("page", "home", fromSource);
  }
}
