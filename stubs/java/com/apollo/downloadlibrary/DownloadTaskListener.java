/*
 * Stand-in for the download SDK's task listener (com.apollo.downloadlibrary.DownloadTaskListener).
 * The stand-in manager DownloadTaskManager calls it on the main thread; each method does nothing
 * until overridden.
 */
package com.apollo.downloadlibrary;

import com.okdownload.DownloadInfo;

public class DownloadTaskListener {

    /** Bytes arrived: info.mCurrentByte of info.mTotalByte. */
    public void onProgress(DownloadInfo info) {
    }

    /** The file is complete at info.mFileName. */
    public void onCompleted(DownloadInfo info) {
    }

    /** The transfer of task taskId has started. */
    public void onStart(long taskId) {
    }

    /** The transfer failed; info.mStatus and info.mFailedMsg say why. */
    public void onFailed(DownloadInfo info) {
    }

    /** The task waits for a network connection before it can start. */
    public void onWait(DownloadInfo info) {
    }
}
