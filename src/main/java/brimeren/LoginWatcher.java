package brimeren;

import android.content.Context;

import org.ellalor.account.core.AccountSdk;
import org.ellalor.account.core.model.Account;

/**
 * Watches the sign-in SDK while a screen works for the current user: a login or a logout made
 * meanwhile is reported to the listener.
 */
public class LoginWatcher implements AccountSdk.AccountListener {
    private Listener listener;

    /**
     * The SDK reports account changes process-wide, so the screen's context is not kept.
     */
    public LoginWatcher(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        AccountSdk.getInstance().addAccountListener(this);
    }

    public void release() {
        AccountSdk.getInstance().removeAccountListener(this);
    }

    @Override
    public void onAccountChanged(Account account) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        if (account != null) {
            current.onLoginSucceeded();
        } else {
            current.onLoginFailed();
        }
    }

    public interface Listener {
        void onLoginFailed();

        void onLoginSucceeded();
    }
}
