package brimeren;

import android.content.Context;

import org.ellalor.account.core.AccountSdk;
import org.ellalor.account.core.model.Account;

/**
 * The app's view of the sign-in SDK: who is logged in. The account is looked up on every call,
 * so a login or logout anywhere shows at once.
 */
public class AccountHelper {

    public static boolean isLoggedIn(Context context) {
        return getAccount(context) != null;
    }

    /**
     * The logged-in account, or null.
     */
    public static Account getAccount(Context context) {
        return AccountSdk.getInstance().getCurrentAccount(context.getApplicationContext());
    }
}
