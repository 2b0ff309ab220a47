/*
 * Reads the BUILD_TYPE and FLAVOR static fields of the BuildConfig class in the app's own package
 * via jOOR reflection, returning each as a string.
 */
package com.telrilio.commonlib.http.httpUrl

import android.content.Context

import org.joor.Reflect

class HttpUrlHelper {

    fun getBuildType(context: Context): String {
        return Reflect.onClass(getAppConfigClassName(context)).field("BUILD_TYPE").toString()
    }

    fun getProductFlavor(context: Context): String {
        return Reflect.onClass(getAppConfigClassName(context)).field("FLAVOR").toString()
    }

    /**
     * For package name com.a.b this yields com.a.b.BuildConfig.
     */
    private fun getAppConfigClassName(context: Context): String {
        return context.applicationContext.packageName + ".BuildConfig"
    }

}
