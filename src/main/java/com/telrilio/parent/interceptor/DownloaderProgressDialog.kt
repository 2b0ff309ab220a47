/*
 * Shows the same download progress screen as a dialog fragment. It reuses
 * activity_download_loading, sized to fill the screen with a transparent style. The caller builds
 * it with newInstance, may use TAG as its fragment tag, and then pushes values into
 * updateDownloadProgress. The close icon stops the shared Downloader and dismisses the dialog.
 */
package com.telrilio.parent.interceptor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.Downloader

class DownloaderProgressDialog:CommonDialogFragment() {

    override fun getLayoutId(): Int = R.layout.activity_download_loading

    override fun getDialogWidth(): Int  = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int  = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getStyleId(): Int  = R.style.dialog_common_transparent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists at this point, so requireView returns it here.
        requireView().findViewById<ImageView>(R.id.iv_download_close)?.let {
            it.setOnClickListener { _ ->
                Downloader.get()?.stop()
                dismiss()
            }
        }
    }

    /**
     * requireView throws IllegalStateException when there is no view, so calls must fall between
     * onViewCreated and view destruction; e.g. 30 sets bar and label to 30.
     */
    fun updateDownloadProgress(progress: Int) {
        requireView().findViewById<ProgressBar>(R.id.pb_download_loading)?.let {
            it.progress=progress
        }

        requireView().findViewById<BoldTextView>(R.id.tv_download_percent)?.let {
            it.text=getString(R.string.download_percent,progress)
        }
    }

    companion object{

        const val TAG ="DownloaderProgressDialog"
        fun newInstance(): DownloaderProgressDialog {
            // An empty bundle is attached; no argument is read from it.
            val args = Bundle()

            val fragment =
                DownloaderProgressDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
