package org.lorvaria.ssplib.splash.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
