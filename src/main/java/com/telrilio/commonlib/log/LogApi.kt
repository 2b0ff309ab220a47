/*
 * Retrofit endpoint that fetches an Aliyun log STS token as an RxJava Observable.
 */
package com.telrilio.commonlib.log

import com.melmemex.http.HttpResult

import io.reactivex.Observable

import retrofit2.http.GET

interface LogApi {

    @GET("aliyun/logger/getToken")
    fun getAliYunStsToken(): Observable<HttpResult<AliYunLogSTSBean>>

}
