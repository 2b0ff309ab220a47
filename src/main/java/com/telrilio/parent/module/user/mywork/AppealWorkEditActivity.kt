/*
 * Lets the user write and send an appeal for a video that failed audit. The video sequence and biz
 * id come from the intent through the base class. Typing or focus changes re-check the text, and
 * the submit button is enabled only when the text is not blank. Submitting sends the sequence,
 * text and biz id through AuditModel. On success it returns RESULT_OK to the caller, which
 * AuditFailedActivity uses to close itself.
 */
package com.telrilio.parent.module.user.mywork

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputEditText
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.util.SimpleTextWatcher
import com.telrilio.parent.R
import com.telrilio.parent.module.user.model.AuditModel
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * Desc: 申诉作品页面
 */
class AppealWorkEditActivity : BaseAuditActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_appeal_work_edit)
        setCenterTitle("申诉")
        findViewById<AppCompatButton>(R.id.btn_appeal_submit).setOnClickListener {
            // With no sequence in the intent, nothing is sent and a toast is shown instead.
            mAuditVideoSeq?.let { seq -> submitAppeal(seq, findViewById<TextInputEditText>(R.id.et_appeal).text.toString()) } ?: ToastUtil.toast(this, "数据异常")
        }
        findViewById<TextInputEditText>(R.id.et_appeal).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                enableSubmitButton()
            }
        })
        findViewById<TextInputEditText>(R.id.et_appeal).setOnFocusChangeListener { v, hasFocus ->
            enableSubmitButton()
        }
    }

    /**
     * The request is bound to the activity lifecycle and dropped at DESTROY, so a reply that
     * arrives after the screen is gone reaches neither callback.
     */
    private fun submitAppeal(videoSeq: String, appealContent: String) {
        AuditModel.appeal4AuditFailed(videoSeq, appealContent, mBizId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any?>() {
                    override fun onSuccess(auditDetail: Any?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFail(e: Throwable) {

                    }
                })
    }

    private fun enableSubmitButton() {
        findViewById<AppCompatButton>(R.id.btn_appeal_submit)?.let {
            // A missing view or null text counts as blank, and so does whitespace-only text such
            // as "  ". In each of these cases the button is disabled.
            val blank = (findViewById<TextInputEditText>(R.id.et_appeal))?.run { this.text?.toString()?.isBlank() }
                    ?: true
            it.isEnabled = !blank
        }
    }

    companion object {

        val REQUESTCODE = 1001

        /**
         * The screen is started for a result so the caller can learn, through REQUESTCODE and
         * RESULT_OK, that an appeal was sent.
         */
        fun start(activity: Activity, auditVideoSeq: String?, videoBizId: Int) {
            val intent = Intent(activity, AppealWorkEditActivity::class.java)
            intent.putExtra("audit_video_seq", auditVideoSeq)
            intent.putExtra("audit_video_bizid", videoBizId)
            activity.startActivityForResult(intent, REQUESTCODE)
        }
    }
}
