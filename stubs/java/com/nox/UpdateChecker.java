/*
 * Stand-in for the update-check SDK: no update server is asked, so every check finds no update.
 * checkSilently() is the silent check at start (it logs the result); checkOnUserRequest(context)
 * is the one the user asks for in settings (it says so in a toast).
 */
package com.nox;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fennomex.camera.lite.R;

public class UpdateChecker {

    public static void checkSilently() {
        Log.i("Nox", "update check: no update");
    }

    public static void checkOnUserRequest(Context context) {
        checkSilently();
        Toast.makeText(context, R.string.nox_no_update, Toast.LENGTH_SHORT).show();
    }
}
