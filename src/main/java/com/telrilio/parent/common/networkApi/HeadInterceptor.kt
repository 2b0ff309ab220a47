/*
 * Stamps every outgoing OkHttp request with the user token, when one is set, and with fixed
 * app-identity and app-version headers, then passes the rebuilt request down the chain.
 */
package com.telrilio.parent.common.networkApi

import com.blankj.utilcode.util.AppUtils
import com.telrilio.commonlib.user.UserManager
import okhttp3.Interceptor
import okhttp3.Response

class HeadInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // With an empty token the header is left off entirely.
        if (UserManager.token.isNotEmpty()) {
            val token = UserManager.token
                builder.addHeader("token", token)
                builder.build()
        }
        builder.header("App-Code", "student_android")
        val appVersionName = AppUtils.getAppVersionName()
        builder.header("app-version", appVersionName)
        builder.header("Version-Code", "${AppUtils.getAppVersionCode()}")
        val proceed = chain.proceed(builder.build())
        return proceed
    }
}
