/*
 * Stand-in for the sign-in SDK's build switches.
 */
package org.ellalor.account.core;

public class AccountConfig {
    /** Debug logging of the SDK and the stores that follow it; off in this build. */
    public static boolean isDebug() {
        return false;
    }
}
