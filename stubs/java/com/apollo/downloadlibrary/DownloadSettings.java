/*
 * Stand-in for the download SDK's settings (com.apollo.downloadlibrary.DownloadSettings), read by
 * the stand-in manager DownloadTaskManager when they are handed to it.
 */
package com.apollo.downloadlibrary;

public class DownloadSettings {
    /** How many transfers run at once. */
    public int maxConcurrentDownloads = 2;
    /** How many times a transfer that broke off is tried again. */
    public int retryCount = 0;
    /** Connect timeout in seconds. */
    public int connectTimeoutSeconds = 15;
    /** Read timeout in seconds. */
    public int readTimeoutSeconds = 20;
}
