/*
 * Stand-in for the download SDK's task listener (com.apollo.downloadlibrary.j). The stand-in
 * manager c calls it on the main thread; each method does nothing until overridden.
 */
package com.apollo.downloadlibrary;

import com.okdownload.DownloadInfo;

public class j {

    /** Bytes arrived: info.mCurrentByte of info.mTotalByte. */
    public void a(DownloadInfo info) {
    }

    /** The file is complete at info.mFileName. */
    public void b(DownloadInfo info) {
    }

    /** The transfer of task taskId has started. */
    public void b(long taskId) {
    }

    /** The transfer failed; info.mStatus and info.mFailedMsg say why. */
    public void e(DownloadInfo info) {
    }

    /** The task waits for a network connection before it can start. */
    public void f(DownloadInfo info) {
    }
}
