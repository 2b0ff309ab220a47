/*
 * Application base that exposes the server, web and Laya URLs as mutable static fields set from
 * BuildConfigHelper, so Java callers can read or replace them at runtime. syncHttpUrls times one
 * read of the server URL and prints the elapsed milliseconds.
 */
package com.telrilio.commonlib.base

import com.telrilio.library_buildconfigprovider.BuildConfigHelper
import com.melmemex.app.BaseApp

open class CommonApp : BaseApp() {
    companion object {
        @JvmField
        var mApiUrl: String = BuildConfigHelper.SERVER_URL
        @JvmField
        var mWebUrl: String = BuildConfigHelper.WEB_URL
        @JvmField
        var mLayaUrl: String = BuildConfigHelper.LAYA_URL
        @JvmField
        var mLayaGameUrl: String = BuildConfigHelper.LAYA_GAME_URL
    }

    override fun onCreate() {
        super.onCreate()
    }


    private fun syncHttpUrls() {
        val t1 = System.currentTimeMillis()
        BuildConfigHelper.SERVER_URL
        println("耗时CommonApp3 ${System.currentTimeMillis() - t1}")
    }

}
