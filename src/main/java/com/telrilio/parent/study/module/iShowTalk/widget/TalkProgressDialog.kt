/*
 * Shows a non-cancelable full-screen upload dialog with a scaled Lottie animation, a progress bar
 * and an optional title. The setters post their view updates through a Handler. onDestroyView
 * clears that Handler and sets it to null, so queued updates are dropped, and onViewCreated
 * creates it again when needed. The title is also kept in a field, so a title set before the view
 * exists is applied when the view is created.
 */
package com.telrilio.parent.study.module.iShowTalk.widget

import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.melmemex.app.BaseDialogFragment
import com.melmemex.library.R

class TalkProgressDialog : BaseDialogFragment() {
    private var mProgress: Int = 0
    private var mTitleText: SpannableStringBuilder? = null
    /**
     * Handler() binds to the Looper of the thread that builds the dialog, so posted updates run on
     * that thread.
     */
    private var mHandler: Handler? = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val animationView = requireView().findViewById<LottieAnimationView>(com.telrilio.parent.study.R.id.study_lav_record_video_upload)
        animationView.setScale(0.7f)
        if (mHandler == null) {
            mHandler = Handler()
        }

        val resultText = mTitleText
        if (resultText != null && resultText.isNotEmpty()) {
            requireView().findViewById<TextView>(com.telrilio.parent.study.R.id.study_talk_tv_title).text = resultText
            requireView().findViewById<TextView>(com.telrilio.parent.study.R.id.study_talk_tv_title).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun getStyleId(): Int = R.style.dialog_fullscreen_transparent
    override fun getLayoutId(): Int = com.telrilio.parent.study.R.layout.study_ishow_talk_upload_dialog
    override fun getStyleType(): Int = 1

    fun getProgress(): Int {
        return mProgress
    }

    /**
     * Call this only while the view exists, because the posted block uses requireView(), which
     * throws otherwise. mProgress changes only when the block runs, so getProgress() returns the
     * last applied value, not one still queued.
     */
    fun setProgress(progress: Int) {
        mHandler?.post {
            this.mProgress = progress
            requireView().findViewById<ProgressBar>(com.telrilio.parent.study.R.id.study_talk_progressBar).progress = mProgress
        }
    }

    /**
     * Unlike setProgress, the posted block uses view?., so without a view it does nothing. In that
     * case onViewCreated applies the stored title later.
     */
    fun setTitleText(contentText: SpannableStringBuilder?) {
        this.mTitleText = contentText
        mHandler?.post {
            view?.findViewById<TextView>(com.telrilio.parent.study.R.id.study_talk_tv_title)?.text = mTitleText
            view?.findViewById<TextView>(com.telrilio.parent.study.R.id.study_talk_tv_title)?.visibility = View.VISIBLE
        }
    }

    companion object {
        var TAG: String = "TalkProgressDialog"

        fun newInstance(): TalkProgressDialog {
            return TalkProgressDialog()
        }
    }
}
