/*
 * Stand-in for the device SDK's client-id store: getClientId(context) is this installation's id,
 * the one the app keeps (brimeren.AppContext.getClientId).
 */
package org.homeplanet.sharedpref;

import android.content.Context;

import brimeren.AppContext;

public class ClientIdStore {

    public static String getClientId(Context context) {
        return AppContext.getClientId();
    }
}
