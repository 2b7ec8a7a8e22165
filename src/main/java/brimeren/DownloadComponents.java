/*
 * Exposes four component classes from the download library (two job services, a service and a
 * broadcast receiver) through static getters. Callers receive them as Class objects typed by their
 * Android base class.
 */
package brimeren;

import android.app.Service;
import android.app.job.JobService;
import android.content.BroadcastReceiver;

import com.apollo.downloadlibrary.DownloadJobService;
import com.apollo.downloadlibrary.DownloadReceiver;
import com.apollo.downloadlibrary.DownloadRetryJobService;
import com.apollo.downloadlibrary.DownloadService;

public class DownloadComponents {

    public static Class<? extends JobService> getDownloadJobClass() {
        return DownloadJobService.class;
    }

    public static Class<? extends JobService> getRetryJobClass() {return DownloadRetryJobService.class;}


    public static Class<? extends Service> getDownloadServiceClass() {
        return DownloadService.class;
    }

    public static Class<? extends BroadcastReceiver> getDownloadReceiverClass() {
        return DownloadReceiver.class;
    }

}
