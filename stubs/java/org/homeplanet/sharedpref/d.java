/*
 * Stand-in for the device SDK's client-id store: c(context) is this installation's id, the one
 * the app keeps (brimeren.AppContext.getClientId).
 */
package org.homeplanet.sharedpref;

import android.content.Context;

import brimeren.AppContext;

public class d {

    public static String c(Context context) {
        return AppContext.getClientId();
    }
}
