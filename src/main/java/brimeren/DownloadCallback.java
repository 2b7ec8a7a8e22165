package brimeren;

import com.okdownload.DownloadInfo;

/**
 * Hears one store resource download: its start, its progress in percent, the finished file, or
 * the failure with its status.
 */
public interface DownloadCallback {

    void onStart();

    void onProgress(int progress);

    void onSuccess(String filePath);

    void onError(DownloadInfo downloadInfo);
}
