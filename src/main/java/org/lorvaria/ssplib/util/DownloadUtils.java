package org.lorvaria.ssplib.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.lorvaria.ssplib.TotalLog;
import org.lorvaria.ssplib.addemo.Adorder;

/**
 * Starts the download of an ad's APK through the system download manager into the app's external
 * Download folder; the system notification shows its progress and opens the file when done.
 */
public class DownloadUtils {

    private static final String TAG = "DownloadUtils";

    private long downloadId = -1;

    public DownloadUtils(Context context, String url, String fileName, Adorder adorder) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = manager.enqueue(request);
        TotalLog.log(TAG, "download " + adorder.getPkgname() + " id=" + downloadId);
    }

    /** The download manager's id of the download, or -1 when none was started. */
    public long getDownloadId() {
        return downloadId;
    }
}
