package com.fennomex.camera.lite.materialugc.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fennomex.camera.account.AccountLoginDialogActivity
import com.fennomex.camera.base.BaseActivity
import com.fennomex.camera.lite.materialugc.R
import com.fennomex.camera.lite.materialugc.views.CategoryChooseView
import com.fennomex.camera.lite.materialugc.views.MaterialPicPreview
import com.fennomex.camera.lite.square.views.SquareTitleBar
import com.fennomex.camera.lite.utils.ClickFilter
import com.fennomex.camera.lite.utils.FileUtils
import com.fennomex.camera.lite.utils.ToastUtils
import brimeren.AccountHelper
import brimeren.FileUploader
import brimeren.MaterialUploader
import brimeren.StatsReporter
import brimeren.UploadProgressDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Uploads the user's own pictures as materials: the user picks a category (cut-out background,
 * sticker or status) and up to ten pictures, and MaterialUploader sends them while a progress
 * dialog shows how far it got. Uploading needs an account; without one the login prompt comes
 * first.
 */
class MaterialUploadActivity : BaseActivity(), MaterialPicPreview.ChangedListener {

    private lateinit var categoryView: CategoryChooseView
    private lateinit var picPreview: MaterialPicPreview
    private lateinit var uploadButton: View
    private var progressDialog: UploadProgressDialog? = null
    private var fromSource: String? = null
    private var secondClassifyId = 0L
    private var subjectId = 0L
    private var userTag: String? = null

    companion object {
        private const val REQUEST_PICK = 9201
        private const val REQUEST_LOGIN = 9202
        private const val EXTRA_FROM = "from"
        private const val EXTRA_PRIMARY = "primary_classify_id"
        private const val EXTRA_SECOND = "second_classify_id"
        private const val EXTRA_SUBJECT = "subject_id"
        private const val EXTRA_TAG = "user_tag"

        /**
         * primaryClassifyId preselects the category when it is one of the three offered.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, from: String?, primaryClassifyId: Long = -1L, secondClassifyId: Long = 0L,
                  subjectId: Long = 0L, userTag: String? = null) {
            val intent = Intent(context, MaterialUploadActivity::class.java)
                    .putExtra(EXTRA_FROM, from)
                    .putExtra(EXTRA_PRIMARY, primaryClassifyId)
                    .putExtra(EXTRA_SECOND, secondClassifyId)
                    .putExtra(EXTRA_SUBJECT, subjectId)
                    .putExtra(EXTRA_TAG, userTag)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.mugc_material_upload_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromSource = intent.getStringExtra(EXTRA_FROM)
        secondClassifyId = readLong(EXTRA_SECOND, 0L)
        subjectId = readLong(EXTRA_SUBJECT, 0L)
        userTag = intent.getStringExtra(EXTRA_TAG)
        findViewById<SquareTitleBar>(R.id.title_bar)!!.setBackClickListener { finish() }
        categoryView = findViewById(R.id.category_choose_view)!!
        categoryView.fromSource = fromSource
        val primary = readLong(EXTRA_PRIMARY, -1L)
        if (primary == 800000L || primary == 900000L || primary == 1000000L) {
            categoryView.selectType(primary, false)
        }
        picPreview = findViewById(R.id.pic_preview_view)!!
        picPreview.fromSource = fromSource
        picPreview.changedListener = this
        uploadButton = findViewById(R.id.upload_btn)!!
        uploadButton.isEnabled = false
        uploadButton.setOnClickListener {
            if (ClickFilter.isClickAllowed()) {
                onUploadClick()
            }
        }
        StatsReporter.logPageShow("material_upload_page", fromSource)
    }

    /** Long extras come from the app; the deep link mat_upload gives them as text. */
    private fun readLong(key: String, default: Long): Long {
        val text = intent.getStringExtra(key)
        return text?.toLongOrNull() ?: intent.getLongExtra(key, default)
    }

    override fun onCountChanged(count: Int) {
        uploadButton.isEnabled = count > 0
    }

    override fun onAddClick() {
        val pick = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(pick, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    uris.add(clip.getItemAt(i).uri)
                }
            } else {
                data.data?.let { uris.add(it) }
            }
            val pics = picPreview.getFinalPicList()
            for (uri in uris) {
                copyToCache(uri)?.let { pics.add(it) }
            }
            picPreview.setPicList(pics.take(10))
        } else if (requestCode == REQUEST_LOGIN && resultCode == AccountLoginDialogActivity.RESULT_LOGGED_IN) {
            startUpload()
        }
    }

    /** A picked picture is copied into the cache, where the uploader reads it as a file. */
    private fun copyToCache(uri: Uri): String? {
        if ("file" == uri.scheme) {
            return uri.path
        }
        val path = FileUtils.createTempFilePath(this, ".jpg")
        return try {
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(File(path)).use { output -> input.copyTo(output) }
            } ?: return null
            path
        } catch (e: Exception) {
            null
        }
    }

    private fun onUploadClick() {
        StatsReporter.logEvent("material_upload_page", fromSource, "upload")
        if (!AccountHelper.isLoggedIn(applicationContext)) {
            AccountLoginDialogActivity.startForResult(this, REQUEST_LOGIN, "material_upload")
            return
        }
        startUpload()
    }

    private fun startUpload() {
        val files = picPreview.getFinalPicList()
        if (files.isEmpty()) {
            return
        }
        val dialog = progressDialog ?: UploadProgressDialog.create(this).also { progressDialog = it }
        dialog.listener = object : UploadProgressDialog.UploadListener {
            override fun onCancel() {
                MaterialUploader.getInstance().cancel()
                dialog.dismiss()
            }

            override fun onDismiss() {
                MaterialUploader.getInstance().cancel()
            }

            override fun onRetry() {
                dialog.showUploading()
                MaterialUploader.getInstance().countRetry()
                if (!MaterialUploader.getInstance().isActive) {
                    startUpload()
                }
            }
        }
        dialog.show()
        dialog.showUploading()
        val started = MaterialUploader.getInstance().startUpload(categoryView.getChooseType(), secondClassifyId,
                subjectId, userTag, files, object : FileUploader.UploadCallback {
            override fun onComplete() {
                if (isFinishing || isDestroyed) {
                    return
                }
                dialog.showSuccess()
                setResult(RESULT_OK)
                uploadButton.postDelayed({
                    dialog.dismiss()
                    finish()
                }, 1000)
            }

            override fun onFailed(errCode: Int) {
                if (!isFinishing && !isDestroyed) {
                    dialog.showFailed()
                }
            }

            override fun onProgress(newIndex: Int, totalCount: Int, uri: String?) {
                dialog.setProgressText("$newIndex/$totalCount")
            }

            override fun onError(code: Int, message: String?) {
                if (!isFinishing && !isDestroyed) {
                    dialog.showFailed()
                }
            }
        })
        if (!started) {
            dialog.dismiss()
            ToastUtils.show(this, R.string.mugc_upload_failed_with_retry)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }
}
