/*
 * Stand-in for the device SDK's package info: a(context) this app's version code, e(context, pkg)
 * when a package was first installed (ms; 0 if it is not installed).
 */
package brimeren;

import android.content.Context;
import android.content.pm.PackageManager;

public class cik {

    public static long a(Context context) {
        return AppContext.getVersionCode();
    }

    public static long e(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
