/*
 * Sets up crash reporting by building a CrashConfig whose server URL is chosen per bucket and
 * attaching a filter that skips a narrow set of background-thread crashes. Both are then handed to
 * CrashManager.init, and the filter is attached before init is called.
 */
package brimeren;

import android.app.Application;
import android.os.Looper;

import com.fennomex.camera.lite.globalprop.AceBasePropCache;

import org.hera.crash.CrashConfig;
import org.hera.crash.CrashFilter;
import org.hera.crash.CrashInfo;
import org.hera.crash.CrashManager;

public class CrashReporter {

    public static void init(Application app) {
        CrashConfig crashCallback = new CrashConfig() {
            @Override
            public String getServerUrl() {
                // Only bucket 1 of 2 picks the first crash host. The other bucket picks the
                // second.
                int index = PropFileStore.bucket(2, 1);
                if (index == 1) {
                    return AceBasePropCache.getCrashUrlHost1();
                } else {
                    return AceBasePropCache.getCrashUrlHost2();
                }
            }
        };
        crashCallback.setCrashFilter(new CrashFilter() {
            @Override
            public Action onCrash(Thread t, Throwable e) {

                // Crashes on the main thread always go on to normal handling; only crashes on
                // other threads reach the message check.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return Action.CONTINUE;
                }
                String msg = e.getMessage();
                if (msg != null && (msg.contains("Results have already been set")
                        || msg.contains("Attempt to invoke interface method 'void com.google.android.gms.ads.internal.webview.i.d()' on a null object reference"))) {
                    // 只跳过堆栈顶端在 Google Play 服务里的这类崩溃
                    StackTraceElement[] trace = t.getStackTrace();
                    // The frame checked is the top of the crashing thread's current stack from
                    // Thread.getStackTrace, not the throwable's own trace. When that frame lies in
                    // the Play services package, the error is reported as a plain exception and
                    // the crash is skipped.
                    if (trace.length > 0 && trace[0].toString().contains("com.google.android.gms")) {
                        report(e);
                        return Action.SKIP;
                    }
                }
                return Action.CONTINUE;
            }

            private void report(Throwable throwable) {
                CrashManager.reportException(throwable);
            }

            @Override
            public void onCrashReported(CrashInfo report, Thread thread, Throwable ex) {

            }
        });
        CrashManager.init(app, crashCallback);
    }
}
