/*
 * Retrofit interface declaring two GET endpoints, each returning an RxJava Observable whose
 * HttpResult wraps the parsed body.
 */
package com.telrilio.commonlib.util.upload.model

import com.telrilio.commonlib.util.upload.bean.AppVersion
import com.telrilio.commonlib.util.upload.bean.QiniuToken
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface CommonApi{

    /**
     * Sends uploadType as the category query parameter and fileName as fullName.
     */
    @GET("file/qiniu/getAuth")
    fun getQiNiuToken(@Query("category") uploadType:String,@Query("fullName") fileName:String): Observable<HttpResult<QiniuToken>>

    @GET("app/version/getLatest")
    fun getAppVertion(): Observable<HttpResult<AppVersion>>

}
