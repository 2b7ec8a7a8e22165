/*
 * Stand-in for the device SDK's package check: isInstalled(context, pkg) tells whether a package
 * is installed on the device.
 */
package brimeren;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
