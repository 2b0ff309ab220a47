/*
 * Wraps AuditApi so that every request is passed through RxSchedulerHelper.io_main() before the
 * caller subscribes. The Retrofit service is created from NetworkApi on first use.
 */
package com.telrilio.parent.module.user.model

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.module.user.bean.AuditDetail
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import io.reactivex.Observable

import kotlin.LazyThreadSafetyMode

object AuditModel {
    /**
     * Synchronized lazy initialization means concurrent first callers all receive a single service
     * instance.
     */
    val auditApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(AuditApi::class.java)
    }

    fun getAuditDetail(videoSeq: String): Observable<HttpResult<AuditDetail>> {
        return auditApi.getAuditDetail(videoSeq).compose(RxSchedulerHelper.io_main())
    }

    fun getAppealDetail(videoSeq: String): Observable<HttpResult<AuditDetail>> {
        return auditApi.getAppealDetail(videoSeq).compose(RxSchedulerHelper.io_main())
    }

    fun appeal4AuditFailed(
        videoSeq: String,
        reason: String,
        videoBizId: Int
    ): Observable<HttpResult<Any>> {
        // Assembles the appeal body from the caller's seq, reason and bizId, plus a type field
        // that is fixed to the same value for every appeal sent from here.
        val body = JsonBody.Builder()
            .add("seq", videoSeq)
            .add("appealReason", reason)
            .add("bizId", videoBizId)
            .add("type", "omoTalkVideo")
            .build()
        return auditApi.appeal4AuditFailed(body).compose(RxSchedulerHelper.io_main())
    }
}
