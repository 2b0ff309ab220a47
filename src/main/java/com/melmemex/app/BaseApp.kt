/*
 * Records the time the base context is attached and publishes the application as a global INSTANCE
 * in onCreate. Both steps are skipped whenever AppUtils.shouldInit(this) returns false, and
 * attachBaseContext runs first, so attachTime is set before INSTANCE.
 */
package com.melmemex.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDexApplication
import com.melmemex.utils.AppUtils

open class BaseApp : MultiDexApplication() {

    companion object {
        var attachTime = 0L
        /**
         * INSTANCE stays uninitialized until onCreate passes the shouldInit check; reading it
         * earlier throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var INSTANCE: Application
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        if (!AppUtils.shouldInit(this)) {
            println("CommonApp 已经初始化过")
            return
        }

        attachTime = System.currentTimeMillis()
    }
    override fun onCreate() {
        super.onCreate()

        if (!AppUtils.shouldInit(this)) {
            println("CommonApp 已经初始化过")
            return
        }

        INSTANCE = this
    }
}
