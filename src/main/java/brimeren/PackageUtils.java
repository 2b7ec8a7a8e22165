package brimeren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the installed packages: this app's version code, whether another app is installed.
 */
public class PackageUtils {

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return packageName != null && packageInfo(context, packageName) != null;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
