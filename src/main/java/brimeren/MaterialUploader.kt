/*
 * Keeps one shared instance that shrinks oversized images and uploads a batch of files through a
 * FileUploader, recording stats for the run. startUpload resets the per-run fields and builds the
 * shared request parameters. On a background executor it keeps images within 2048 pixels per side
 * as they are and rescales larger ones into temp files. A continuation then builds and starts the
 * FileUploader, whose callbacks forward to the caller's callback. The cancelled flag is checked
 * between images, before the uploader is built and again under the instance lock before start, so
 * cancel may be called at any point; completion and cancel each log a stats event.
 */
package brimeren

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.text.TextUtils
import bolts.Continuation
import bolts.Task
import com.fennomex.camera.lite.utils.FileUtils
import java.io.File
import okhttp3.MediaType

@SuppressLint("LongLogTag")
class MaterialUploader private constructor() {

    /**
     * Written by cancel on the caller's thread and read by the background loop and the
     * continuation, so it must be volatile.
     */
    @Volatile
    private var cancelled: Boolean = false
    /**
     * startUpload returns false while this is set; it is cleared on completion, on cancel, and
     * when a cancel lands before start.
     */
    private var uploader: FileUploader? = null

    private var sequenceId: String? = null
    private var retryCount = 0
    private var totalBytes = 0L
    private var fileCount = 0
    /**
     * Whole seconds since startRealtime, set on completion or error; cancel fills it only if it is
     * still zero and no error was recorded.
     */
    private var elapsedSeconds = 0
    private var startRealtime = 0L
    private var errorCode = 0
    private var errorMessage = ""

    /**
     * isActive requires this; it goes false on a preprocessing error or on cancel.
     */
    private var running = true

    /**
     * 缩放后生成的临时文件，上传结束或取消后删除
     */
    private val tempFiles = ArrayList<String>()

    /**
     * Returns false if a batch is running or no account exists; otherwise it returns true at once
     * and results arrive later through filesUploaderCallback.
     */
    @Synchronized
    fun startUpload(primaryClassifyId: Long,
                    secondClassifyId: Long,
                    subjectId: Long,
                    userTag: String?,
                    files: List<String>,
                    filesUploaderCallback: FileUploader.UploadCallback): Boolean {
        if (uploader != null) {
            return false
        }
        cancelled = false
        running = true
        synchronized(tempFiles) {
            tempFiles.clear()
        }

        // The account is required because the sequence id is built from it.
        val accountInfo = AccountHelper.getAccount(AppContext.getContext()) ?: return false
        val startTimestamp = SystemClock.elapsedRealtime()
        startRealtime = startTimestamp
        retryCount = 0
        elapsedSeconds = 0
        errorCode = 0
        errorMessage = ""
        fileCount = files.size
        totalBytes = 0L
        // The same sequence id is sent with every file, with the finish request and with the stats
        // events.
        sequenceId = buildSequenceId(accountInfo)

        // These entries are copied into each file's request in fillFileParams; ids of zero or less
        // and an empty tag are left out.
        val params = HashMap<String, String>()
        params["package_name"] = AppContext.getContext().packageName
        params["sequence_id"] = sequenceId!!
        if (primaryClassifyId > 0) {
            params["primary_classify_id"] = primaryClassifyId.toString()
        }
        if (secondClassifyId > 0) {
            params["second_classify_id"] = secondClassifyId.toString()
        }
        if (subjectId > 0) {
            params["subject_id"] = subjectId.toString()
        }
        if (!TextUtils.isEmpty(userTag)) {
            params["user_tag"] = userTag!!
        }

        // Each slot starts as JPEG; index i matches files[i] and is switched to PNG when that file
        // is re-saved as PNG.
        val mediaType = Array<MediaType>(files.size) { MediaType.parse("image/jpeg") }
        val uploadThreads = UgcConfig.getUploadThreadCount()

        Task.call<ArrayList<String>> ({
            val updateFiles = ArrayList<String>(files.size)
            // Reused for every file; inJustDecodeBounds reads only size and mime type without
            // decoding pixels.
            val optPre = BitmapFactory.Options()
            for (i in files.indices) {
                if (cancelled) {
                    break
                }
                val file = files[i]
                optPre.inJustDecodeBounds = true
                BitmapFactory.decodeFile(file, optPre)
                val w = optPre.outWidth
                val h = optPre.outHeight
                // The check uses the raw stored dimensions, before any EXIF rotation.
                if (w <= 2048 && h <= 2048) {
                    updateFiles.add(file)
                    totalBytes += File(file).length()
                } else {
                    // The full bitmap is decoded and turned by its EXIF rotation so the scaled
                    // copy is upright.
                    val bm: Bitmap = BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(file), BitmapUtils.getExifRotation(file))
                    val bmWidth = bm.width
                    val bmHeight = bm.height
                    val resized: Bitmap
                    // Long side becomes 2048 and the short side keeps the ratio, rounded and at
                    // least 1; e.g. 4000x3000 gives 2048 x (2048*3000/4000+0.5) = 2048x1536.
                    if (bmWidth > bmHeight) {
                        val standardMaxSize = 2048
                        val standardMinSize = Math.max((standardMaxSize.toDouble() * bmHeight * 1.0 / bmWidth + 0.5).toInt(), 1)
                        resized = Bitmap.createScaledBitmap(bm, standardMaxSize, standardMinSize, true)
                    } else {
                        val standardMaxSize = 2048
                        val standardMinSize = Math.max((standardMaxSize.toDouble() * bmWidth * 1.0 / bmHeight + 0.5).toInt(), 1)
                        resized = Bitmap.createScaledBitmap(bm, standardMinSize, standardMaxSize, true)
                    }
                    // createScaledBitmap can hand back the same object, so the source is recycled
                    // only when a new one was made.
                    if (resized != bm) {
                        bm.recycle()
                    }
                    val appContext = AppContext.getContext()
                    // PNG sources stay PNG; any other type, or an unknown one, is saved as JPEG;
                    // both use quality 90.
                    val isPNG = optPre.outMimeType?.toLowerCase()?.endsWith("png")
                    val editFileName = FileUtils.createTempFilePath(appContext, if (true == isPNG) ".png" else ".jpg")
                    if (true == isPNG) {
                        ImageSaver.savePng(resized, editFileName, 90)
                        mediaType[i] = MediaType.parse("image/png")
                    } else {
                        ImageSaver.saveJpeg(appContext, resized, editFileName, 90)
                    }
                    resized.recycle()
                    // totalBytes counts the file actually uploaded, here the resized one.
                    totalBytes += File(editFileName).length()
                    updateFiles.add(editFileName)
                    // Locked because deleteTempFiles may iterate the list at the same time from a
                    // cancel.
                    synchronized(tempFiles) {
                        tempFiles.add(editFileName)
                    }
                }
            }
            updateFiles
        }, Task.BACKGROUND_EXECUTOR).continueWith(object : Continuation<ArrayList<String>, Unit> {
            override fun then(task: Task<ArrayList<String>>) {
                // cancel has already reset the state and scheduled temp deletion, so nothing more
                // is done.
                if (cancelled) {
                    return
                }
                // A preprocessing failure is reported to the caller as -998 on the UI thread, and
                // no uploader is built.
                if (task.error != null) { // 预处理图片出错了
                    running = false
                    deleteTempFiles()
                    Task.call({
                        filesUploaderCallback.onError(-998, "Exception prepare send files: " + task.error.message)
                    }, Task.UI_THREAD_EXECUTOR)
                    return
                }

                // task.result has one entry per input image in the same order, so index lines up
                // with mediaType.
                uploader = FileUploader(task.result, object : FileUploader.ParamProvider {
                    override fun getFinishUrl(): String? {
                        return buildPath("cut/v2/material/finish")
                    }

                    override fun getUploadUrl(): String? {
                        return buildPath("cut/v2/material/upload")
                    }

                    override fun getMediaType(index: Int): MediaType? {
                        return mediaType[index]
                    }

                    override fun fillFinishParams(allSuccess: Boolean, paramsToAddOrEdit: MutableMap<String, String>) {
                        paramsToAddOrEdit["sequence_id"] = sequenceId!!
                        paramsToAddOrEdit["status"] = if (allSuccess) "1" else "0"
                    }

                    // Every file request carries the shared params plus the MD5 of that file; a
                    // null MD5 throws.
                    override fun fillFileParams(index: Int, paramsToAddOrEdit: MutableMap<String, String>) {
                        val file = File(task.result[index])
                        val md5 = FileMd5Util.getFileMd5(file)
                                ?: throw Exception(task.result[index] + " fileMD5 == null")
                        paramsToAddOrEdit.putAll(params)
                        paramsToAddOrEdit["file_sign"] = md5
                    }
                }, object : FileUploader.UploadCallback {
                    // Temp files are removed in the background; stats are logged only for runs
                    // under 30 minutes.
                    override fun onComplete() {
                        Task.call({
                            deleteTempFiles()
                        }, Task.BACKGROUND_EXECUTOR)
                        filesUploaderCallback.onComplete()
                        uploader = null
                        elapsedSeconds = ((SystemClock.elapsedRealtime() - startTimestamp) / 1000).toInt()
                        if (elapsedSeconds * 1000L < 1800000L) {
                            StatsReporter.logEvent("material_upload", sequenceId!!, "0", "", retryCount, elapsedSeconds, totalBytes.toInt(), "" + fileCount)
                        }
                    }

                    override fun onFailed(errCode: Int) {
                        filesUploaderCallback.onFailed(errCode)
                    }

                    override fun onProgress(newIndex: Int, totalCount: Int, uri: String?) {
                        filesUploaderCallback.onProgress(newIndex, totalCount, uri)
                    }

                    // The code and message are kept so a later cancel reports them instead of
                    // -997.
                    override fun onError(code: Int, message: String?) {
                        filesUploaderCallback.onError(code, message)
                        elapsedSeconds = ((SystemClock.elapsedRealtime() - startTimestamp) / 1000).toInt()
                        errorCode = code
                        errorMessage = message ?: ""
                    }
                }, uploadThreads,
                        1, true)
                // cancel takes the same lock, so either start happens before cancel can stop the
                // uploader, or the flag is seen here and the uploader is dropped unstarted.
                synchronized(this@MaterialUploader) {
                    if (!cancelled) {
                        uploader?.start()
                    } else {
                        uploader = null
                    }
                }
            }
        })
        return true
    }

    /**
     * Stops the batch, schedules temp deletion and logs a stats event with the error code, or -997
     * if none was recorded.
     */
    fun cancel() {
        synchronized(this) {
            cancelled = true
            // An elapsed time already set by an error or completion is kept.
            if (running && errorCode == 0 && elapsedSeconds == 0) {
                elapsedSeconds = ((SystemClock.elapsedRealtime() - startRealtime) / 1000).toInt()
            }
            running = false
            uploader?.cancel()

            uploader = null
            Task.call({
                // 删除可能存在的临时文件
                deleteTempFiles()
            }, Task.BACKGROUND_EXECUTOR)
        }

        // As on completion, runs of 30 minutes or more are not logged; nothing is logged if no run
        // ever got a sequence id.
        if (elapsedSeconds * 1000L < 1800000L) {
            if (errorCode == 0) {
                errorCode = -997
                errorMessage = "user cancelled"
            }
            sequenceId?.let {
                StatsReporter.logEvent("material_upload", it, "" + errorCode, errorMessage, retryCount, elapsedSeconds, totalBytes.toInt(), "" + fileCount)
            }
        }
    }

    val isActive: Boolean
        get() = running && uploader != null && true == uploader?.isUploading()

    /**
     * The retry is counted even when no uploader exists.
     */
    fun countRetry() {
        ++retryCount
        uploader?.retry()
    }

    /**
     * Paths stay in the list after deletion; it is cleared at the next startUpload, and delete
     * errors are ignored.
     */
    private fun deleteTempFiles() {
        synchronized(tempFiles) {
            for (s in tempFiles) {
                try {
                    File(s).delete()
                } catch (e: Exception) {
                }
            }
        }
    }


    /**
     * Format is supaNo-clientId-currentMillis.
     */
    private fun buildSequenceId(accountInfo: org.ellalor.account.core.model.Account): String {
        return accountInfo.supaNo + "-" + AppContext.getClientId() + "-" + System.currentTimeMillis()
    }

    /**
     * Joins host and leaf with one slash, e.g. "h" and "cut/v2/x" give "h/cut/v2/x"; a host
     * already ending in "/" gets none added; a null host throws.
     */
    private fun buildPath(leaf: String): String {
        val base = UgcConfig.getServerHost()
        val sb = StringBuilder()
                .append(base).append(if (base!!.endsWith("/")) "" else "/")
        sb.append(leaf)
        return sb.toString()
    }

    companion object {

        /**
         * Created eagerly when the companion loads, so every caller shares one state.
         */
        private val INSTANCE = MaterialUploader()

        fun getInstance(): MaterialUploader {
            return INSTANCE
        }
    }
}
