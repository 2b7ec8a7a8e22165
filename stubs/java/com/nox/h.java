/*
 * Stand-in for the update-check SDK: no update server is asked, so every check finds no update.
 * a() is the silent check at start (it logs the result); a(context) is the one the user asks for
 * in settings (it says so in a toast).
 */
package com.nox;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fennomex.camera.lite.R;

public class h {

    public static void a() {
        Log.i("Nox", "update check: no update");
    }

    public static void a(Context context) {
        a();
        Toast.makeText(context, R.string.nox_no_update, Toast.LENGTH_SHORT).show();
    }
}
