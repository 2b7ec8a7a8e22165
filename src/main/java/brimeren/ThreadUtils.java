/*
 * Reports whether the caller runs on the Android main looper thread.
 */
package brimeren;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
