/*
 * Shows the in-progress appeal screen. It displays the video sequence from the intent with a copy
 * action, plus the appeal reason the user submitted, which is fetched by the base class and
 * written in onFetchAppealDetail. The back button only closes the screen. The launcher passes only
 * the sequence, so mBizId stays 0 here.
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
 * 申诉中页面
 */
class AppealingActivity : BaseAuditActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_appeal_submit)
        setCenterTitle("申诉中")
        findViewById<AppCompatButton>(R.id.submit_btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_appeal_videoid_copy).setOnClickListener {
            copyVideoSeq()
        }
        findViewById<TextView>(R.id.tv_appeal_videoid).text = getString(R.string.str_video_audit_seq, mAuditVideoSeq)
        // This call comes after the layout is set because a missing sequence triggers
        // onFetchAppealDetail(null) immediately.
        fetchAppealData()
    }

    override fun onFetchAppealDetail(auditDetail: AuditDetail?) {
        findViewById<TextView>(R.id.tv_appeal_reason).text = "申诉理由：${auditDetail?.appealReason}"
    }

    companion object {
        fun start(context: Context, auditVideoSeq: String?) {
            val intent = Intent(context, AppealingActivity::class.java)
            intent.putExtra("audit_video_seq", auditVideoSeq)
            context.startActivity(intent)
        }
    }
}
