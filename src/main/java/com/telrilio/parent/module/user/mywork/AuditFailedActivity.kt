/*
 * Shows why a video failed audit and offers an appeal. It fetches the audit detail, not the appeal
 * detail, through the base class and writes the reason tags and reason into the page. The appeal
 * button opens AppealWorkEditActivity for a result, passing the same sequence and biz id. Once
 * that screen returns RESULT_OK, this one closes too, so the user goes back past both.
 */
package com.telrilio.parent.module.user.mywork

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.telrilio.parent.R
import com.telrilio.parent.module.user.bean.AuditDetail

/**
 * 审核未通过页面
 */
class AuditFailedActivity : BaseAuditActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_audit_failed)
        setCenterTitle("审核结果")
        findViewById<AppCompatButton>(R.id.btn_appeal).setOnClickListener {
            AppealWorkEditActivity.start(this, mAuditVideoSeq, mBizId)
        }
        findViewById<TextView>(R.id.tv_appeal_videoid_copy).setOnClickListener {
            copyVideoSeq()
        }
        findViewById<TextView>(R.id.tv_appeal_videoid).text = getString(R.string.str_video_audit_seq, mAuditVideoSeq)
        fetchAuditData()
    }

    override fun onFetchAuditDetail(auditDetail: AuditDetail?) {
        findViewById<TextView>(R.id.tv_audit_reason).text = "原因：${auditDetail?.reasonTags} ${auditDetail?.reason}"
    }

    /**
     * Any RESULT_OK closes this screen whatever the requestCode is. The appeal editor, which sends
     * RESULT_OK only after a successful submit, is the only screen started here for a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        fun start(context: Context, auditVideoSeq: String?, videoBizId: Int) {
            val intent = Intent(context, AuditFailedActivity::class.java)
            intent.putExtra("audit_video_seq", auditVideoSeq)
            intent.putExtra("audit_video_bizid", videoBizId)
            context.startActivity(intent)
        }
    }
}
