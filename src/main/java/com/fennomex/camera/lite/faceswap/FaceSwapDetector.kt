/*
 * Runs face-point detection on a bitmap off the calling thread, using the detector that
 * FaceSwapManager exposes, then hands any non-null result to the one registered FaceDetectCallback
 * together with the caller's fromType tag. The listener is shared state in this singleton, and
 * setCallback replaces it, so only the latest listener gets results. If no detector is set, or
 * detection throws, the task yields null and no listener is called. Each detection attempt's
 * duration is reported through the manager's watcher.
 */
package com.fennomex.camera.lite.faceswap

import android.graphics.Bitmap
import android.util.Log
import bolts.Task
import com.fennomex.camera.lite.facecheck.FacePointsResult

object FaceSwapDetector {

    private var callback: FaceDetectCallback? = null
    /**
     * Read once when the object is first initialised, so later changes to the manager's debug mode
     * don't change logging.
     */
    private val debugEnabled: Boolean = FaceSwapManager.INSTANCE.isDebugMode

    interface FaceDetectCallback {
        fun onFaceDetected(result: FacePointsResult, fromType: String)
    }

    @JvmStatic
    fun setCallback(callback: FaceDetectCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun detectFace(bitmap: Bitmap, fromType: String) {
        Task.callInBackground<FacePointsResult?> {
            val faceCameraBackCallback = FaceSwapManager.INSTANCE.callback
            if (faceCameraBackCallback != null) {
                val startTime = System.currentTimeMillis()
                if (debugEnabled) {
                    Log.d("zhangsan", "checkFaceFeaturePoints 人脸识别 开始时间:$startTime")
                }
                // A throwing detector is turned into a null result, so the failure ends quietly
                // instead of failing the task.
                val faceDetectResult: FacePointsResult? = try {
                    faceCameraBackCallback.detectFace(bitmap)
                } catch (e: Exception) {
                    if (debugEnabled) {
                        e.printStackTrace()
                    }
                    null
                }
                if (debugEnabled) {
                    Log.d("zhangsan", "checkFaceFeaturePoints 人脸识别 耗时:${System.currentTimeMillis() - startTime}")
                }
                // Runs after the catch, so the duration is recorded for failed detections too.
                saveDetectTime(System.currentTimeMillis() - startTime)
                faceDetectResult
            } else {
                null
            }
        }.onSuccess {
            // The background task completes normally even when it returns null, so this check
            // keeps listeners from seeing empty results.
            if (it.result != null) {
                val startTime = System.currentTimeMillis()
                val result = it.result as FacePointsResult
                if (callback != null) {
                    callback?.onFaceDetected(result, fromType)
                }
                if (debugEnabled) {
                    Log.d("zhangsan",
                            "checkFaceFeaturePoints 跳转耗时 " +
                                    "耗时:${System.currentTimeMillis() - startTime} $callback")
                }
            }
        }
    }

    /**
     * Nothing is recorded when the manager has no watcher.
     */
    private fun saveDetectTime(time: Long) {
        val watcher = FaceSwapManager.getWatcher()
        watcher?.logEventWithValues("detect_face_time", "faceswap_photograph_page", time.toString())
    }
}
