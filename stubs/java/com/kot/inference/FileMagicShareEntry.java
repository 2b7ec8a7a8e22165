/*
 * Stand-in for the file clean-up ("file magic") module's entry on the done page's share list:
 * isOffered() tells whether the entry is offered (never: the module is not part of this build),
 * open(context) opens it (through FileMagicLauncher when the context is an activity), onShown()
 * hears that the entry was shown.
 */
package com.kot.inference;

import android.app.Activity;
import android.content.Context;

public final class FileMagicShareEntry {

    private FileMagicShareEntry() {
    }

    public static boolean isOffered() {
        return false;
    }

    public static void open(Context context) {
        if (context instanceof Activity) {
            FileMagicLauncher.launch((Activity) context);
        }
    }

    public static void onShown() {
    }
}
