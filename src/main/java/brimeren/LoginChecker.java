/*
 * Single-method contract for asking whether the user is logged in.
 */
package brimeren;

import android.content.Context;

public interface LoginChecker {

    boolean isLoggedIn(Context context);
}
