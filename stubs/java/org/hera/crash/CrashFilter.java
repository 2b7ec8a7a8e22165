/*
 * Stand-in for the crash SDK's filter: onCrash decides whether an uncaught exception is handled
 * as a crash (CONTINUE) or passed over (SKIP); onCrashReported hears of each crash handled.
 */
package org.hera.crash;

public interface CrashFilter {

    enum Action {
        CONTINUE,
        SKIP
    }

    Action onCrash(Thread thread, Throwable throwable);

    void onCrashReported(CrashInfo info, Thread thread, Throwable throwable);
}
