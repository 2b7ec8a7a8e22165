/*
 * Acts on an ad click according to the order's content type. Browser orders open the first
 * non-empty click URL with an ACTION_VIEW intent sent through a PendingIntent, falling back to
 * startActivity. Deep link orders first check whether the order's package is installed, then queue
 * a DeepLinkTask with that flag on ThreadPool. Download orders construct a DownloadUtils with the
 * download URL and a file name taken from the package name. The helper keeps no state between
 * clicks.
 */
package org.lorvaria.ssplib.splash.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import brimeren.PackageChecker;

import java.io.File;
import java.util.List;

import org.lorvaria.ssplib.SspSdk;
import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.splash.task.DeepLinkTask;
import org.lorvaria.ssplib.splash.task.ThreadPool;
import org.lorvaria.ssplib.util.DownloadUtils;

public class AdClickHelper {

    private static final String TAG = "AdClickHelper";
    private static final boolean DEBUG = false;

    private void deepLinkOfferClick(Context context, String deepLinkUrl, boolean installed, Adorder adorder) {
        DeepLinkTask deepLinkTask = new DeepLinkTask(context, deepLinkUrl, installed, adorder);
        ThreadPool.executeDeepLink(deepLinkTask);
    }

    private void downloadApk(Context context, Adorder adorder) {
       // The DownloadUtils instance is not kept; the download is started by constructing it.
       new DownloadUtils(
                context,
                adorder.getDownloadUrl(),
                apkFileName(adorder.getPkgname()),
                adorder);

    }

    /**
     * String.valueOf turns a null package name into the text "null", so no exception is thrown.
     * File.getName keeps only the part after the last path separator; for example
     * "com.example.app" becomes "com.example.app.apk".
     */
    private static String apkFileName(String pkgName) {
        return String.format("%s.apk", new File(String.valueOf(pkgName)).getName());
    }

    /**
     * The install check runs on the calling thread before the task is queued, so the task receives
     * a fixed answer.
     */
    private void oepnDeepLink(Context context, String deepLinkUrl, Adorder adorder) {
        boolean isInstalled = PackageChecker.isInstalled(context, adorder.getPkgname());
        deepLinkOfferClick(context, deepLinkUrl, isInstalled, adorder);

    }

    /**
     * Uses the first non-empty entry in the list. A null list, an empty list, or a list whose
     * entries are all empty opens nothing.
     */
    private void openUrlwithBrowser(List<String> urls) {

        if (urls == null || urls.size() == 0) {
            return;
        }

        String url = "";
        for (int i = 0; i < urls.size(); i++) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                url = urls.get(i);
                break;
            }
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // The SDK's stored context is used here rather than the context passed to onAdClick.
        Context appContext = SspSdk.getInstance().getmContext().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_IMMUTABLE gives the PendingIntent an explicit mutability, which recent Android
        // versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 10105, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // If the PendingIntent was cancelled, the intent is started directly. NEW_TASK is
            // needed because the start comes from an application context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return;
        }
    }

    /**
     * Content types other than the three handled cases match no case in the switch, and the click
     * does nothing.
     */
    public void onAdClick(Context context, Adorder adorder) {
        // 0: browser, 2: deep link, 4: apk download
        switch (adorder.getContentType()) {
            case 0:
                openUrlwithBrowser(adorder.getcUrl());
                break;
            case 2:
                oepnDeepLink(context, adorder.getDeepLink(), adorder);
                break;
            case 4:
                downloadApk(context, adorder);
                break;
        }
    }

}
