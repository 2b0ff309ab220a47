/*
 * Requests pass through unchanged while connected. Offline they are rebuilt with FORCE_CACHE, so a
 * request with no cached answer gets OkHttp's 504 reply instead of reaching the network.
 */
package com.telrilio.commonlib.http

import com.blankj.utilcode.util.NetworkUtils
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Without a network, answers from the http cache only.
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            if (NetworkUtils.isConnected()) request
            else request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        )
    }
}
