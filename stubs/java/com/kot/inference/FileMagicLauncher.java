/*
 * Stand-in for the file clean-up ("file magic") module the gallery and the done page link to. The
 * module is a separate product that is not part of this build: it is never available, and a
 * launch opens nothing.
 */
package com.kot.inference;

import android.app.Activity;

public final class FileMagicLauncher {

    private FileMagicLauncher() {
    }

    /** Opens the module over the activity, when it is there. */
    public static void launch(Activity activity) {
    }
}
