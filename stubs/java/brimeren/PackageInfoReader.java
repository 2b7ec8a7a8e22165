/*
 * Stand-in for the device SDK's package info: getVersionCode(context) this app's version code,
 * getFirstInstallTime(context, pkg) when a package was first installed (ms; 0 if it is not
 * installed).
 */
package brimeren;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoReader {

    public static long getVersionCode(Context context) {
        return AppContext.getVersionCode();
    }

    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
