/*
 * Stand-in for the download SDK's task record (com.okdownload.DownloadInfo): the state of one
 * transfer as the stand-in manager com.apollo.downloadlibrary.DownloadTaskManager reports it to
 * its listeners.
 */
package com.okdownload;

public class DownloadInfo {
    /** Task id the manager gave out when the request was queued. */
    public long mId;
    /**
     * State of the task: the manager's STATUS_* values while it runs, the HTTP status of a
     * refused reply, -1 for a transfer that broke off; callers also set their own negative codes.
     */
    public int mStatus;
    /** Bytes written so far. */
    public long mCurrentByte;
    /** Length the server announced, or -1 when it sent none. */
    public long mTotalByte = -1;
    /** Absolute path of the finished file; null until the transfer completes. */
    public String mFileName;
    /** Why the transfer failed, or null. */
    public String mFailedMsg;
}
