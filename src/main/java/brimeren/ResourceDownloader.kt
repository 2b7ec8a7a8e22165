/*
 * Downloads store resources through DownloadTaskManager and reports each task's outcome to a
 * DownloadCallback. Construction configures the manager with three retries, one download at a
 * time, and 20-second connect and read timeouts. download builds a request, sets a directory and
 * file name from StoreResPathUtil, enqueues it and registers a listener for that task id. Setup
 * failures reach onError before download returns, while later events come through the listener,
 * which unregisters itself when a task completes or fails.
 */
package brimeren

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import com.apollo.downloadlibrary.DownloadTaskManager
import com.apollo.downloadlibrary.DownloadSettings
import com.apollo.downloadlibrary.DownloadTaskListener
import com.okdownload.DownloadInfo

class ResourceDownloader(private val context: Context) {


    private var logEnabled: Boolean = false
    private val logTag: String = "SolidStoreResDownload"

    /**
     * Each construction applies these settings again through getInstance.
     */
    init {
        val mManager = DownloadTaskManager.getInstance(this.context)
        mManager.attachApplication(this.context.applicationContext as Application)
        val config = DownloadSettings()
        config.retryCount = 3
        config.maxConcurrentDownloads = 1
        config.connectTimeoutSeconds = 20
        config.readTimeoutSeconds = 20
        DownloadTaskManager.getInstance(this.context).setSettings(config)
    }

    companion object

    fun download(url: String, materialId: String, resType: Int, callback: DownloadCallback) {
        val manager = DownloadTaskManager.getInstance(this.context)
        val builder: DownloadTaskManager.DownloadRequest
        // A URL that the request constructor rejects is reported with status -3, and no task is
        // created.
        builder = try {
            DownloadTaskManager.DownloadRequest(Uri.parse(url))
        } catch (e: IllegalArgumentException) {
            val info = DownloadInfo()
            info.mStatus = -3
            callback.onError(info)
            return
        }
        val dir: String = StoreResPathUtil.getResPath(context, resType)
        val fileName: String = StoreResPathUtil.appendResSuffix(materialId, resType)
        // If the target path cannot be set, the failure is reported through onError and the
        // method returns without creating a task.
        try {
            builder.setDestination(dir, fileName)
        } catch (e: Exception) {
            callback.onError(DownloadInfo())
            return
        }
        builder.setNotificationVisibility(2)
        builder.setAllowedNetworkTypes(-1)
        // A negative task id means the enqueue failed. It is reported with status -6, and no
        // listener is registered.
        val taskId = manager.enqueue(builder)
        if (taskId < 0) {
            val info = DownloadInfo()
            info.mStatus = -6
            callback.onError(info)
            return
        }
        manager.registerListener(taskId, object : DownloadTaskListener() {
            // Used only by the elapsed-time logs, and onStart updates it only while logging is
            // enabled.
            private var startTime: Long? = 0

            override fun onProgress(info: DownloadInfo?) {
                super.onProgress(info)
                if (info != null) {
                    if (logEnabled) {
                        Log.d(logTag, "===========onProgress=======" + " mCurrentByte " + info.mCurrentByte + " " + info.mTotalByte)
                        Log.d(logTag, "===========onProgress=======" + " y " + (info.mCurrentByte.toDouble() / info.mTotalByte * 100).toInt())
                    }
                    // The percent is current bytes over total bytes times 100, truncated, so 512
                    // of 2048 bytes gives 25.
                    callback.onProgress((info.mCurrentByte.toDouble() / info.mTotalByte * 100).toInt())
                }
            }

            override fun onCompleted(info: DownloadInfo?) {
                super.onCompleted(info)
                manager.unregisterListener(taskId)
                if (info != null) {
                    if (logEnabled) {
                        Log.d(logTag, "===========mFailedMsg=======" + info.mFailedMsg)
                        Log.d(logTag, "===========mFileName=======" + info.mFileName)
                        Log.d(logTag, "===========onCompleted 耗时=======" + (System.currentTimeMillis() - startTime!!).toString())
                    }
                    // A completion without a file name is reported as an error with status -2. A
                    // null info unregisters the listener but reports nothing.
                    if (info.mFileName == null) {
                        val downloadInfo = DownloadInfo()
                        downloadInfo.mStatus = -2
                        callback.onError(downloadInfo)
                    } else {
                        callback.onSuccess(info.mFileName)
                    }
                }
            }

            override fun onStart(taskId: Long) {
                super.onStart(taskId)
                if (logEnabled) {
                    startTime = System.currentTimeMillis()
                    Log.d(logTag, "===========onStart======= ")
                }
                callback.onStart()
            }

            // A null info unregisters the listener without calling the callback.
            override fun onFailed(info: DownloadInfo?) {
                super.onFailed(info)
                if (logEnabled) {
                    Log.d(logTag, "===========onFailed 耗时======= " + (System.currentTimeMillis() - startTime!!).toString())
                }
                info?.let {
                    callback.onError(it)
                }
                manager.unregisterListener(taskId)
            }

            // A wait event is handled as an error: the callback receives the info and the task
            // with that info's id is cancelled. The listener is not unregistered here.
            override fun onWait(info: DownloadInfo?) {
                super.onWait(info)
                if (logEnabled) {
                    Log.d(logTag, "===========onWait 耗时======= " + (System.currentTimeMillis() - startTime!!).toString())
                }
                info?.let {
                    callback.onError(it)
                    manager.cancel(true, it.mId)
                }
            }
        })
    }
}
