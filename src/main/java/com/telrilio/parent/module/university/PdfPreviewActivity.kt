/*
 * Shows a PDF resource that arrives as a Parcelable extra. It downloads the resource URL into a
 * "pdf" folder under the app's external files path on a plain thread. Back on the main thread it
 * renders the file in the PDFView and adds a toolbar menu whose item copies the file into shared
 * document storage. The order matters: onCreate deletes any earlier file, then downloadFile runs,
 * and display and the menu follow only after the download succeeds. saveSharedDocument reads the
 * file from that same path.
 */
package com.telrilio.parent.module.university

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.Downloader
import com.telrilio.parent.module.university.audio.BaseTaskActivity
import com.telrilio.parent.module.university.bean.TaskItem
import com.stay.android.scopestorage.permission.PermissionHelper
import com.stay.android.scopestorage.storage.ScopeStorageHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PdfPreviewActivity : BaseTaskActivity() {
    companion object {
        /**
         * Writes the resource under the same key that mPreClassResourceBean reads; the task item
         * id key is not read in this class.
         */
        fun start(context: Context, taskItemId: Int, preClassResourceBean: TaskItem.PreClassResourceBean) {
            val intent = Intent(context, PdfPreviewActivity::class.java)
            intent.putExtra("key_task_item_id", taskItemId)
            intent.putExtra("extra_key_preclass_resource", preClassResourceBean)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved on first use, so it is null when the activity was started without the extra;
     * onCreate then only sets a null title and downloads nothing.
     */
    private val mPreClassResourceBean by lazy {
        intent?.getParcelableExtra<TaskItem.PreClassResourceBean>("extra_key_preclass_resource")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_layout_pdf_preview)
        setCenterTitle(mPreClassResourceBean?.name)
        mPreClassResourceBean?.let { bean ->
            val tempPath = PathUtils.getExternalAppFilesPath() + "/pdf"
            // For a URL ending in "/docs/a.pdf" this gives "a.pdf"; the timestamp name applies
            // only when the URL is null, and in that case no download starts.
            val fileName = bean.resourceUrl?.substringAfterLast('/') ?: "ishowPdf${System.currentTimeMillis()}"
            Log.d("Downloader", "fileName=$fileName")
            val tempFilePath = File(tempPath, fileName)
            //删除之前下载的文件
            FileUtils.delete(tempFilePath)
            bean.resourceUrl?.let {
                // The resource name, or else the URL's file name, becomes the base of the saved
                // document's name.
                downloadFile(it, tempFilePath.absolutePath, bean.name ?: fileName)
            }
        }
    }

    private fun downloadFile(imgUrl: String, pdfPath: String, pdfName: String) {
        val dialog = getProgressDialog("加载中")
        dialog.show()
        // syncDownloadAnything blocks, so it runs off the main thread and returns only a success
        // flag.
        Thread {
            val success = Downloader.syncDownloadAnything(imgUrl, pdfPath)
            GlobalScope.launch(Dispatchers.Main) {
                // Keeps the progress dialog up for 500 ms after the download returns before
                // closing it.
                delay(500)
                dismissProgressDialog()
                // On failure the dialog just closes; no page is shown and no menu is added.
                if (success) {
                    displayFile(pdfPath)
                    showOpenMenu(pdfName, pdfPath)
                }
            }
        }.start()
    }

    internal fun showOpenMenu(pdfName: String, filePath: String) {
        // The menu is added only after a successful download, so the open item always refers to a
        // file that was written.
        toolbar.inflateMenu(R.menu.menu_pdf)
        toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener if (it.itemId == R.id.menu_open) {
                saveSharedDocument(pdfName, filePath)
                true
            } else {
                false
            }
        }
    }

    private fun saveSharedDocument(pdfName: String, filePath: String) {
        PermissionHelper.permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ).callback(
            (object : PermissionHelper.SimpleCallback {
                override fun onResult(success: Boolean) {
                    val fileName = "${pdfName}.pdf"
                    // The whole PDF is read into memory and handed over as bytes with the PDF MIME
                    // type.
                    val fileBytes = FileIOUtils.readFile2BytesByStream(File(filePath))
                    val result = ScopeStorageHelper.saveDocument(
                        this@PdfPreviewActivity,
                        fileBytes,
                        fileName, "application/pdf"
                    )
                    // first is the success flag; a non-null second gives the saved message, and
                    // null gives the already-exists message.
                    if (result.first) {
                        if (result.second != null) {
                            Toast.makeText(
                                this@PdfPreviewActivity,
                                "保存成功！Download/ishow/$fileName", Toast.LENGTH_SHORT
                            ).show()
                            Log.e(TAG, "${pdfName}.pdf保存成功")
                        } else {
                            Toast.makeText(
                                this@PdfPreviewActivity,
                                "已存在！Download/ishow/$fileName", Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@PdfPreviewActivity,
                            "保存失败！",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        ).request(this)
    }

    /**
     * Opens at page 0 with a scroll handle and 10 units of spacing between pages; page errors are
     * only logged.
     */
    internal fun displayFile(filePath: String) {
        findViewById<PDFView>(R.id.pdfView)
            .fromFile(File(filePath))
            .defaultPage(0)
            .onPageChange { _, _ -> }
            .enableAnnotationRendering(true)
            .onLoad { }
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10)
            .onPageError { _, t ->
                Log.d(TAG, "error ${t.message}")
            }.load()
    }

    /**
     * Returns true to BaseTaskActivity's needCheckIdle for this screen.
     */
    override fun needCheckIdle(): Boolean {
        return true
    }
}
