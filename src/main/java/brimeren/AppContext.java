package brimeren;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fennomex.camera.lite.CameraApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The application and what analytics and servers ask about the installed app. */
public final class AppContext {
    private static final String PRODUCT_ID = "1601";
    private static final String CHANNEL = "official";

    private AppContext() {
    }

    public static Application getContext() {
        return (Application) CameraApp.getGlobalContext();
    }

    private static PackageInfo packageInfo() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo();
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    /** Whole days since the app was first installed. */
    public static long getInstallDays() {
        PackageInfo info = packageInfo();
        if (info == null || info.firstInstallTime <= 0) {
            return 0;
        }
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - info.firstInstallTime);
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    public static String getAppId() {
        return getContext().getPackageName();
    }

    public static List<String> getTags() {
        List<String> tags = new ArrayList<>();
        tags.add(getChannel());
        return tags;
    }

    /** The server region this install was assigned to; 0 until one is assigned (none is). */
    public static int getRegionCode() {
        return getContext().getSharedPreferences("app_context", Context.MODE_PRIVATE).getInt("region_code", 0);
    }

    /** The id of this installation, made once and kept in the app's preferences. */
    public static String getClientId() {
        android.content.SharedPreferences prefs = getContext().getSharedPreferences("app_context", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** The original client id: the one the first install made. */
    public static String getOcid() {
        return getClientId();
    }
}
