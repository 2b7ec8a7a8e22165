/*
 * Stand-in for the sign-in SDK's profile entry: the profile centre is the SDK's account page
 * (BaseLoginActivity), where the local user can sign out.
 */
package org.ellalor.account.ui.view;

import android.content.Context;

import org.ellalor.account.core.ui.BaseLoginActivity;

public class ProfileNavigator {
    public static void openProfileCenter(Context context) {
        BaseLoginActivity.start(context);
    }
}
