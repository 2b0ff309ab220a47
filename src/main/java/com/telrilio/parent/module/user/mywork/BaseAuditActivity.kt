/*
 * Shared base for the audit and appeal screens. It lazily reads the video sequence and biz id from
 * the launching intent and fetches the audit or appeal detail through AuditModel. The result goes
 * to an open hook that subclasses override to fill their views. Each fetch ends in one hook call:
 * the detail on success, or null on failure or when no sequence was given.
 */
package com.telrilio.parent.module.user.mywork

import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.module.user.bean.AuditDetail
import com.telrilio.parent.module.user.model.AuditModel
import com.melmemex.utils.ClipboardUtil
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * 申诉基类页面，关联申诉状态，在基类查询申诉状态，子类视情况重写onFetchAppealDetail方法
 */
open class BaseAuditActivity : BaseActivity() {

    /**
     * This is lazy, so the intent is read on first use; the value is null if the extra or the
     * intent is missing.
     */
    val mAuditVideoSeq by lazy { intent?.getStringExtra("audit_video_seq") }
    /**
     * Falls back to 0 when the extra is absent or the intent is null.
     */
    val mBizId by lazy { intent?.getIntExtra("audit_video_bizid", 0) ?: 0 }

    open fun onFetchAuditDetail(auditDetail: AuditDetail?) {
    }

    open fun onFetchAppealDetail(auditDetail: AuditDetail?) {
    }

    /**
     * With a null sequence the hook runs at once with null on the calling thread, so subclasses
     * must set their layout before calling this.
     */
    fun fetchAuditData() {
        mAuditVideoSeq?.let { fetchAuditDetail(it) } ?: onFetchAuditDetail(null)
    }

    private fun fetchAuditDetail(videoSeq: String) {
        AuditModel.getAuditDetail(videoSeq)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<AuditDetail?>() {
                    override fun onSuccess(auditDetail: AuditDetail?) {
                        onFetchAuditDetail(auditDetail)
                    }

                    override fun onFail(e: Throwable) {
                        onFetchAuditDetail(null)
                    }
                })
    }

    fun fetchAppealData() {
        mAuditVideoSeq?.let { fetchAppealDetail(it) } ?: onFetchAppealDetail(null)
    }

    fun fetchAppealDetail(videoSeq: String) {
        AuditModel.getAppealDetail(videoSeq)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<AuditDetail?>() {
                    override fun onSuccess(auditDetail: AuditDetail?) {
                        onFetchAppealDetail(auditDetail)
                    }

                    override fun onFail(e: Throwable) {
                        onFetchAppealDetail(null)
                    }
                })
    }

    fun copyVideoSeq() {
        ClipboardUtil.copyToClipboard(this, mAuditVideoSeq)
        ToastUtil.toast(this, "已粘贴至剪切板")
    }

}
