/*
 * Exposes the application globally; the lazy value reads BaseApp.INSTANCE once, on first access.
 */
package com.melmemex.app

import android.app.Application

val appContext: Application by lazy { BaseApp.INSTANCE }

@JvmName("appContextFun")
fun getAppContext(): Application = appContext
