/*
 * Stand-in for the crash SDK's crash record: the thread and the stack trace of one crash.
 */
package org.hera.crash;

import android.util.Log;

public class CrashInfo {

    public final String threadName;
    public final String stackTrace;

    CrashInfo(Thread thread, Throwable throwable) {
        threadName = thread.getName();
        stackTrace = Log.getStackTraceString(throwable);
    }
}
