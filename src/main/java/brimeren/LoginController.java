package brimeren;

import android.app.Activity;
import android.content.Intent;

import org.ellalor.account.core.AccountSdk;
import org.ellalor.account.core.model.Account;

/**
 * Runs one login of the given type (3 = Facebook) through the sign-in SDK for a screen. The
 * screen hands on its lifecycle and results, which a third-party login would need; the SDK here
 * signs in at once.
 */
public final class LoginController {
    public static final Companion Companion = new Companion();

    private Activity activity;
    private final int loginType;

    private LoginController(Activity activity, int loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    public static final class Companion {
        private Companion() {
        }

        public LoginController create(Activity activity, int loginType) throws LoginException {
            if (activity == null) {
                throw new LoginException("no activity to log in from");
            }
            return new LoginController(activity, loginType);
        }
    }

    public void login(LoginCallback callback) {
        callback.onFacebookClick(loginType);
        Account account = AccountSdk.getInstance().login(activity, loginType);
        if (account != null) {
            callback.onLoginSuccess(account);
        } else {
            callback.onLoginError(loginType, "login failed");
        }
        callback.onLoginFinish();
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
        activity = null;
    }
}
