/*
 * Stand-in for the file clean-up ("file magic") module's entry on the done page's share list: a()
 * tells whether the entry is offered (never: the module is not part of this build), a(context)
 * opens it (through FileMagicLauncher when the context is an activity), b() hears that the entry
 * was shown.
 */
package com.kot.inference;

import android.app.Activity;
import android.content.Context;

public final class b {

    private b() {
    }

    public static boolean a() {
        return false;
    }

    public static void a(Context context) {
        if (context instanceof Activity) {
            FileMagicLauncher.launch((Activity) context);
        }
    }

    public static void b() {
    }
}
