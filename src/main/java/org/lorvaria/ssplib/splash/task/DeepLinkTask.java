package org.lorvaria.ssplib.splash.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.lorvaria.ssplib.addemo.Adorder;
import org.lorvaria.ssplib.splash.util.ThreadUtils;

import java.util.List;

/**
 * Opens a deep-link ad: the deep link when its app is installed (and then reports the order's
 * deep-link trackers), else the order's landing page (its first click URL).
 */
public class DeepLinkTask implements Runnable {

    private final Context mContext;
    private final String deepLinkUrl;
    private final boolean installed;
    private final Adorder adorder;

    public DeepLinkTask(Context context, String deepLinkUrl, boolean installed, Adorder adorder) {
        mContext = context.getApplicationContext();
        this.deepLinkUrl = deepLinkUrl;
        this.installed = installed;
        this.adorder = adorder;
    }

    @Override
    public void run() {
        ThreadUtils.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (installed && !TextUtils.isEmpty(deepLinkUrl) && open(deepLinkUrl)) {
                    List<String> trackers = adorder.getDeepLinkTrackers();
                    if (trackers != null) {
                        for (String url : trackers) {
                            ThreadPool.executeReport(new StateTrackerReportTask(mContext, url));
                        }
                    }
                    return;
                }
                List<String> urls = adorder.getcUrl();
                if (urls != null) {
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url) && open(url)) {
                            return;
                        }
                    }
                }
            }
        });
    }

    private boolean open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
