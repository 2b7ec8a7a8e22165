package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a promoted app, or gets it: an installed app opens at its deep link (or its launcher
 * page); otherwise its store page opens, else its APK link in the browser.
 */
public class AppInstaller {

    public void install(Context context, String googlePlayUrl, String apkUrl, String deeplinkUrl,
                        String packageName) {
        if (!TextUtils.isEmpty(packageName) && isInstalled(context, packageName)) {
            Intent open = null;
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                open = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl)).setPackage(packageName);
            }
            if (open == null || open.resolveActivity(context.getPackageManager()) == null) {
                open = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (start(context, open)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(googlePlayUrl)
                && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl)))) {
            return;
        }
        if (!TextUtils.isEmpty(apkUrl)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
