package org.lorvaria.ssplib.net;

import android.content.Context;

import org.lorvaria.ssplib.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends again the tracker URLs whose report failed (SpUtil), one batch at a time: a batch runs on
 * a TriggerUploadThreads, which stores what still fails and then resets the loading status.
 */
public class TriggerReport {

    private static volatile TriggerReport sInstance;

    private final Context mContext;
    private boolean isLoading;

    private TriggerReport(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TriggerReport getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TriggerReport.class) {
                if (sInstance == null) {
                    sInstance = new TriggerReport(context);
                }
            }
        }
        return sInstance;
    }

    /** Starts a batch with the stored URLs, unless one is running or nothing is stored. */
    public synchronized void uploadUnUploadUrls() {
        if (isLoading) {
            return;
        }
        List<String> urls = SpUtil.getUnUploadUrl(mContext);
        if (urls.isEmpty()) {
            return;
        }
        // What still fails is written back by the batch; what succeeds is gone.
        SpUtil.setNameUnUploadUrl(mContext, new ArrayList<String>());
        isLoading = true;
        new TriggerUploadThreads(urls, mContext).start();
    }

    public synchronized void resetLoadingStatus(boolean loading) {
        isLoading = loading;
    }
}
