/*
 * Stand-in for the sign-in SDK. There is no account server here: the account is local. Nobody is
 * signed in until login() is used (the app's LoginController, or the SDK's BaseLoginActivity);
 * login() then creates a local user with a random number and keeps it in AccountPrefs until
 * logout(). The signed-in account is read from AccountPrefs once and then kept in memory. Both
 * broadcast the SDK's account action (LOGIN, LOGOUT) to this package.
 */
package org.ellalor.account.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ellalor.account.core.data.AccountPrefs;
import org.ellalor.account.core.model.Account;
import org.json.JSONException;
import org.json.JSONObject;

import brimeren.AppContext;

public class AccountSdk {
    private static final String KEY_ACCOUNT = "current_account";
    private static final AccountSdk INSTANCE = new AccountSdk();

    /** Broadcast (to this package) when someone signs in or out. */
    public static final String ACTION_LOGIN = "org.ellalor.account.action.LOGIN";
    public static final String ACTION_LOGOUT = "org.ellalor.account.action.LOGOUT";

    private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loaded;
    private volatile Account current;

    /** Told after every login and logout, with the account now signed in (null after logout). */
    public interface AccountListener {
        void onAccountChanged(Account account);
    }

    public static AccountSdk getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return AppContext.getAppId();
    }

    /** The source named in the "m" parameter of bridge calls. */
    public String getParamMSource() {
        return "account";
    }

    /** The channels the user came from; a local account has none. */
    public Bundle getChannelIds() {
        return null;
    }

    /** The signed-in account, or null. */
    public Account getCurrentAccount(Context context) {
        if (!loaded) {
            current = read(context);
            loaded = true;
        }
        return current;
    }

    private static Account read(Context context) {
        String stored = AccountPrefs.getValue(context, KEY_ACCOUNT);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            return new Account(json.getString("supaNo"), json.getString("userId"),
                    json.getString("nickname"), json.optString("avatarUrl"), json.optInt("loginType"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Signs in a new local user (or returns the one already signed in). */
    public Account login(Context context, int loginType) {
        Account signedIn = getCurrentAccount(context);
        if (signedIn != null) {
            return signedIn;
        }
        String number = String.valueOf(100000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 900000000L);
        Account account = new Account(number, number,
                "User " + number.substring(number.length() - 4), "", loginType);
        try {
            AccountPrefs.saveValue(context, KEY_ACCOUNT, new JSONObject().put("supaNo", account.supaNo)
                    .put("userId", account.userId).put("nickname", account.nickname)
                    .put("avatarUrl", account.avatarUrl).put("loginType", loginType).toString());
        } catch (JSONException e) {
            return null;
        }
        current = account;
        loaded = true;
        for (AccountListener listener : listeners) {
            listener.onAccountChanged(account);
        }
        broadcast(context, ACTION_LOGIN);
        return account;
    }

    public void logout(Context context) {
        AccountPrefs.remove(context, KEY_ACCOUNT);
        current = null;
        loaded = true;
        for (AccountListener listener : listeners) {
            listener.onAccountChanged(null);
        }
        broadcast(context, ACTION_LOGOUT);
    }

    public void addAccountListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    private static void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
