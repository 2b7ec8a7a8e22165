package brimeren;

import org.ellalor.account.core.model.Account;

/**
 * Follows one login of a {@link LoginController}: the login button was taken, then success, error
 * or cancel, and always finish at the end.
 */
public interface LoginCallback {
    void onFacebookClick(int regsource);

    void onLoginSuccess(Account account);

    void onLoginError(int source, String msg);

    void onLoginCancel(int source);

    void onLoginFinish();
}
