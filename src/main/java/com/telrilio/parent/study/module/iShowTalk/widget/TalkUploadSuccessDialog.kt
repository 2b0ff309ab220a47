/*
 * Shows a non-cancelable full-screen dialog after an upload succeeds. It counts down from
 * TOTAL_TIME in ONCE_TIME steps and then posts ShowCompositionResultSuccessEvent on the default
 * EventBus. The timer is a property that starts in onViewCreated and is cancelled in
 * onDestroyView. Its callbacks update the countdown TextView, which stays unclickable while the
 * timer runs. Once the timer finishes or is cancelled the TextView becomes clickable, and a tap
 * posts the same event.
 */
package com.telrilio.parent.study.module.iShowTalk.widget

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.telrilio.parent.study.R
import com.telrilio.parent.study.ShowCompositionResultSuccessEvent
import com.melmemex.app.BaseDialogFragment
import com.melmemex.utils.BaseCountDownTimer

import org.greenrobot.eventbus.EventBus

class TalkUploadSuccessDialog : BaseDialogFragment() {
    private var mHandler: Handler? = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        // A tap posts the same event that the finished countdown posts. Setting the listener
        // makes the button clickable, so it is set before the countdown starts.
        requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down).setOnClickListener { EventBus.getDefault().post(ShowCompositionResultSuccessEvent()) }
        mCountDownTimer.start()
        // Restore the countdown according to its current state
        when (true) {
            mCountDownTimer.isFinished -> requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down).text = "进入结束页面"
            mCountDownTimer.isCanceled -> {
                mCountDownTimer.reset()
                mCountDownTimer.start()
            }
            mCountDownTimer.isPaused -> mCountDownTimer.resume()
            else -> {}
        }
    }

    private val mCountDownTimer: BaseCountDownTimer = object : BaseCountDownTimer(TOTAL_TIME, ONCE_TIME) {

        // Disabling clicks here means the listener set in onViewCreated has no effect until
        // onFinish or onCancel enables clicks again.
        override fun onStart(millisUntilFinished: Long) {
            requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down)?.isClickable = false
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 3300 ms left shows 3, 2300 shows 2, and 999 shows 0.
            val second = (millisUntilFinished / 1000).toString()
            requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down)?.text = String.format(getString(R.string.study_jump_next_page_count_down), second)
        }

        // Once the view is clickable, each later tap posts the event again, so subscribers may
        // receive it more than once.
        override fun onFinish() {
            requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down)?.isClickable = true
            requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down)?.text = String.format(getString(R.string.study_jump_next_page_count_down), 0)
            EventBus.getDefault().post(ShowCompositionResultSuccessEvent())
        }

        override fun onCancel() {
            requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down)?.isClickable = true
            requireView().findViewById<TextView>(R.id.talk_tv_jump_next_page_count_down)?.text = "进入结束页面"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is cancelled here, while the view still exists, because its callbacks call
        // requireView(), which throws once the view is gone.
        mCountDownTimer.cancel()
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun getStyleId(): Int = com.melmemex.library.R.style.dialog_fullscreen_transparent
    override fun getStyleType(): Int = 1

    override fun getLayoutId(): Int = R.layout.study_ishow_talk_upload_success_dialog

    override fun dismiss() {
        // Dismisses only while the host activity is attached and is neither finishing nor
        // destroyed. An IllegalStateException from super.dismiss() is swallowed, so in either
        // skipped case the dialog stays shown.
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            try {
                super.dismiss()

            } catch (e: IllegalStateException) {
            }
        }
    }

    companion object {
        private const val TOTAL_TIME = 3300L
        private const val ONCE_TIME = 1000L
        var TAG: String = "TalkCompositionSuccessDialog"
        fun newInstance(): TalkUploadSuccessDialog {
            return TalkUploadSuccessDialog()
        }
    }
}
