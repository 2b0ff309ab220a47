/*
 * Shows the result screen for a rejected appeal. The video sequence comes from the intent through
 * the base class and is shown with a copy action, and the base class fetches the appeal detail and
 * passes it to onFetchAppealDetail, which fills in the reason line. The back button only closes
 * the screen.
 */
package com.telrilio.parent.module.user.mywork

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.telrilio.parent.R
import com.telrilio.parent.module.user.bean.AuditDetail

/**
 * 申诉失败页面
 */
class AppealFailedActivity : BaseAuditActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_appeal_failed)
        setCenterTitle("申诉结果")
        findViewById<AppCompatButton>(R.id.appeal_btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_appeal_videoid_copy).setOnClickListener {
            copyVideoSeq()
        }
        findViewById<TextView>(R.id.tv_appeal_videoid).text = getString(R.string.str_video_audit_seq, mAuditVideoSeq)
        // This runs after the layout is set because a missing sequence calls
        // onFetchAppealDetail(null) at once, and that hook writes into the view.
        fetchAppealData()
    }

    override fun onFetchAppealDetail(auditDetail: AuditDetail?) {
        findViewById<TextView>(R.id.tv_unappeal_reason).text = "原因：${auditDetail?.reasonTags} ${auditDetail?.reason}"
    }

    companion object {
        fun start(context: Context, auditVideoSeq: String?) {
            val intent = Intent(context, AppealFailedActivity::class.java)
            intent.putExtra("audit_video_seq", auditVideoSeq)
            context.startActivity(intent)
        }
    }
}
