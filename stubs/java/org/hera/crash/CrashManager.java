/*
 * Stand-in for the crash SDK: init installs an uncaught-exception handler that asks the app's
 * filter, writes a crash it keeps to the log, tells the filter, and hands the crash on to the
 * handler that was there before (which ends the process as usual). A skipped crash ends only its
 * thread. Nothing is uploaded.
 */
package org.hera.crash;

import android.app.Application;
import android.util.Log;

public final class CrashManager {

    private static final String TAG = "Crash";

    private CrashManager() {
    }

    public static void init(Application app, final CrashConfig config) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                CrashFilter filter = config.getCrashFilter();
                if (filter != null && filter.onCrash(thread, throwable) == CrashFilter.Action.SKIP) {
                    Log.w(TAG, "skipped crash in " + thread.getName(), throwable);
                    return;
                }
                Log.e(TAG, "crash in " + thread.getName(), throwable);
                if (filter != null) {
                    filter.onCrashReported(new CrashInfo(thread, throwable), thread, throwable);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** A caught exception the app wants on record. */
    public static void reportException(Throwable throwable) {
        Log.w(TAG, "reported exception", throwable);
    }
}
