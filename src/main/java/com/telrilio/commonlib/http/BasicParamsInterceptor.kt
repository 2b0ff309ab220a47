/*
 * Adds common headers to every outgoing request before passing it down the chain: the login token
 * when one exists, plus the app code, version name and version code.
 */
package com.telrilio.commonlib.http

import com.blankj.utilcode.util.AppUtils
import com.telrilio.commonlib.user.UserManager
import com.telrilio.library_buildconfigprovider.BuildConfigHelper
import okhttp3.Interceptor
import okhttp3.Response

class BasicParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()

        // An empty token means the header is left out, not sent empty; header() replaces any value
        // the caller already set.
        if (UserManager.getToken().isNotEmpty()) {
            requestBuilder.header("token", UserManager.getToken())
        }

        requestBuilder.header("App-Code", BuildConfigHelper.APP_CODE)
        val appVersionName = AppUtils.getAppVersionName()
        requestBuilder.header("app-version", appVersionName)
        requestBuilder.header("Version-Code", AppUtils.getAppVersionCode().toString())
        val request = requestBuilder.build()
        return chain.proceed(request)
    }

}
