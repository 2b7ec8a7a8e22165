/*
 * Stand-in for the sign-in SDK's account model: the signed-in user as AccountSdk keeps it on this
 * device.
 */
package org.ellalor.account.core.model;

public class Account {
    /** The user's number in the account system; uploads name their owner by it. */
    public final String supaNo;
    public final String userId;
    public final String nickname;
    /** Picture URL; empty when the user has none. */
    public final String avatarUrl;
    /** How the user signed in (3 = Facebook, as the login page asks). */
    public final int loginType;

    public Account(String supaNo, String userId, String nickname, String avatarUrl, int loginType) {
        this.supaNo = supaNo;
        this.userId = userId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.loginType = loginType;
    }
}
