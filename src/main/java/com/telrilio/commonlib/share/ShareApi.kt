/*
 * Retrofit endpoint that posts a share record body to share/upload and returns the HttpResult.
 */
package com.telrilio.commonlib.share

import com.melmemex.http.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ShareApi {

    @POST("share/upload")
    fun uploadShare(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

}
