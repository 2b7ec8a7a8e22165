package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fennomex.camera.lite.CameraApp;

import java.util.ArrayList;
import java.util.List;

import brimeren.ShareAppInfo;
import brimeren.ShareAppListLoader;

/**
 * The installed apps that take a shared image (ACTION_SEND of image/*), one entry per activity.
 * The apps named in the cloud file camera_share_app_list.json come first, in its order; the
 * others follow as the system lists them. This app itself is left out.
 */
public class ShareAppProvider {

    private static volatile ShareAppProvider instance;

    private ShareAppProvider() {
    }

    public static ShareAppProvider getInstance() {
        if (instance == null) {
            synchronized (ShareAppProvider.class) {
                if (instance == null) {
                    instance = new ShareAppProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Asked again on every call, so apps installed in the meantime show up.
     */
    public ArrayList<ShareAppInfo> getShareApps() {
        Context context = CameraApp.getGlobalContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);

        ArrayList<ShareAppInfo> others = new ArrayList<>();
        for (ResolveInfo info : resolved) {
            String packageName = info.activityInfo.packageName;
            if (context.getPackageName().equals(packageName)) {
                continue;
            }
            ShareAppInfo app = new ShareAppInfo();
            app.setPackageName(packageName);
            app.setLauncherName(info.activityInfo.name);
            CharSequence label = info.loadLabel(pm);
            app.setAppName(label != null ? label.toString() : packageName);
            others.add(app);
        }

        ArrayList<ShareAppInfo> apps = new ArrayList<>();
        for (String preferred : new ShareAppListLoader(context).getAppList()) {
            for (int i = 0; i < others.size(); ) {
                if (preferred.equals(others.get(i).getPackageName())) {
                    apps.add(others.remove(i));
                } else {
                    i++;
                }
            }
        }
        apps.addAll(others);
        return apps;
    }
}
