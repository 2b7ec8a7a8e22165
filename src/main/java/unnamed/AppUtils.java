/*
 * Helpers that send the user to one file manager package, plus small UI and platform checks.
 * openExplorerOrMarket is the entry point. It checks whether that package is installed. If it is,
 * it launches the package through getLaunchIntent with an action extra chosen by type. If not, or
 * if the launch fails, it opens a store listing, and failing that a web page through openUrl. The
 * other methods format file sizes, convert dp values, read the screen size and compare SDK levels
 * with KitKat and Marshmallow.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.velvatra.promotion.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Name of the intent extra that carries the action string handed to the launched package.
     */
    private static String extraKey = "e_o_k";

    /**
     * Asks the package manager for the package's info. A missing package throws, and any exception
     * or a null manager counts as not installed.
     */
    public static boolean isExplorerInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo("com.onegogo.explorer", 0);
        } catch (Exception ignored) {}
        return packageInfo != null;
    }

    /**
     * Type 0 or 1 appends a source tag to the StoreUrls base URL; an empty base URL falls back to
     * a fixed market details link. Only activities of the Play Store package are tried, each made
     * explicit with NEW_TASK, and the first that starts returns. If there are none, or all of them
     * fail, the StoreUrls web URL opens instead.
     */
    private static void openMarket(Context context, int type) {
        String source = type == 0 ? "photoanalysis" : type == 1 ? "lowandrepeter" : null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String baseUrl = StoreUrls.getInstance(context).getBaseUrl();
        intent.setData(Uri.parse(TextUtils.isEmpty(baseUrl) ? "market://details?id=com.onegogo.explorer" : baseUrl+source));
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : infoList) {
            ActivityInfo activityInfo = info.activityInfo;
            if ("com.android.vending".equals(activityInfo.packageName)) {
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception ignored) {}
            }
        }
        // 没有应用市场就打开网页
        openUrl(context, StoreUrls.getInstance(context).getWebUrl());
    }

    /**
     * NEW_TASK lets a non-activity context start the view. When no app handles the URL the start
     * throws, and a toast asks the user to install a browser.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.please_install_browser);
        }
    }

    /**
     * Types 0 and 1 attach different action strings under extraKey; other types launch with no
     * extra. If no launch intent can be built, or starting it throws, the store page opens with
     * the same type.
     */
    private static void openExplorerApp(Context context, int type) {
        if (context == null) {
            return;
        }

        Intent explorerIntent = getLaunchIntent(context, "com.onegogo.explorer");
        if (explorerIntent != null) {
            try {
                if (type == 0) {
                    explorerIntent.putExtra(extraKey, "ImageBrowseAction");
                } else if (type == 1) {
                    explorerIntent.putExtra(extraKey, "ProfileImageAction");
                }
                context.startActivity(explorerIntent);
            } catch (Exception ex) {
                openMarket(context, type);
            }
        } else {
            openMarket(context, type);
        }
    }

    /**
     * Returns null for a null context, an empty name, an uninstalled package or no launcher
     * activity. Otherwise it takes the first MAIN/LAUNCHER match and builds an explicit intent for
     * it with NEW_TASK.
     */
    public static Intent getLaunchIntent(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }

        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {}
        if (packageInfo == null) {
            return null;
        }

        Intent resolutionIntent = new Intent(Intent.ACTION_MAIN, null);
        resolutionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolutionIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(resolutionIntent, 0);
        if (resolveInfoList != null && resolveInfoList.isEmpty()) {
            return null;
        }
        Iterator<ResolveInfo> it = resolveInfoList.iterator();
        ResolveInfo resolveinfo = it.next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(pkgName, className);
            intent.setComponent(cn);
            return intent;
        }
        return null;
    }

    /**
     * Does nothing for a null context.
     */
    public static void openExplorerOrMarket(Context context, int type) {
        if (context == null) {
            return;
        }
        if (isExplorerInstalled(context)) {
            openExplorerApp(context, type);
        } else {
            openMarket(context, type);
        }
    }

    /**
     * Divides by 1024 whenever the value is above 900, up to PB, so a figure moves to the next
     * unit before it reaches 1024. Values under 100 keep two decimals and larger ones keep none.
     * For example, 950 becomes "0.93KB" while 500 stays "500B". The default locale picks the
     * decimal separator.
     */
    public static String formatFileSize(long fileSize) {
        float convertSize = fileSize;
        String unit = "B";
        if (convertSize > 900) {
            convertSize /= 1024.0f;
            unit = "KB";
        }
        if (convertSize > 900) {
            convertSize /= 1024.0f;
            unit = "MB";
        }
        if (convertSize > 900) {
            convertSize /= 1024.0f;
            unit = "GB";
        }
        if (convertSize > 900) {
            convertSize /= 1024.0f;
            unit = "TB";
        }
        if (convertSize > 900) {
            convertSize /= 1024.0f;
            unit = "PB";
        }
        String format;
        Locale locale = Locale.getDefault();
        if (convertSize < 1) {
            format = String.format(locale,"%.2f", convertSize);
        } else if (convertSize < 10) {
            format = String.format(locale,"%.2f", convertSize);
        } else if (convertSize < 100) {
            format = String.format(locale,"%.2f", convertSize);
        } else {
            format = String.format(locale,"%.0f", convertSize);
        }
        return format + unit;
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 4dp at density
     * 2.75 gives 11.5, returned as 11.
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static Point getScreenSize(@NonNull Context context) {
        Display screen = ((WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        screen.getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True when the app targets below Marshmallow or the device runs below it, the cases where
     * storage is not a runtime grant; PermissionChecker treats true as permitted.
     */
    public static boolean needsStoragePermission(@NonNull Context context) {
        return !targetsMarshmallow(context) || !isAtLeastMarshmallow();
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean targetsMarshmallow(@NonNull Context context) {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
