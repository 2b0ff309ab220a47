/*
 * Declares Retrofit endpoints for fetching a video's audit details, fetching the audit details of
 * an appealed video, and posting an appeal. Each one returns an RxJava Observable wrapping an
 * HttpResult.
 */
package com.telrilio.parent.module.user.model

import com.telrilio.parent.module.user.bean.AuditDetail
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuditApi {
    /**
     * 审核信息
     */
    @GET("teaching/content/audit/get-audit")
    fun getAuditDetail(@Query("seq") videoSeq: String): Observable<HttpResult<AuditDetail>>

    /**
     * 申诉视频的审核信息
     */
    @GET("teaching/content/audit/get-appeal")
    fun getAppealDetail(@Query("seq") videoSeq: String): Observable<HttpResult<AuditDetail>>

    /**
     * 审核不通过申诉
     */
    @POST("teaching/content/audit/appeal")
    fun appeal4AuditFailed(@Body body: RequestBody): Observable<HttpResult<Any>>
}
