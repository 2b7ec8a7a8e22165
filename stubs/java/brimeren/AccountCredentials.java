/*
 * Stand-in for the sign-in SDK's reader of an account's request credentials (the key, IV and
 * token the account server issues at login). The local account of the sign-in stand-in is issued
 * none, so each is null and requests go out unencrypted.
 */
package brimeren;

import org.ellalor.account.core.model.Account;

public final class AccountCredentials {

    private AccountCredentials() {
    }

    public static String getKey(Account account) {
        return null;
    }

    public static String getIv(Account account) {
        return null;
    }

    public static String getToken(Account account) {
        return null;
    }
}
