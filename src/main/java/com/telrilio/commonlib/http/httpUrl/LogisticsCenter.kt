/*
 * Picks the IBaseHttpUrl implementation that matches this build's build type and flavor, and
 * caches its four URLs for the getters. Both values are read reflectively from a fixed BuildConfig
 * class. The key-to-class map comes from Injector. init() must run first. Until an implementation
 * has been applied, every getter returns an empty string.
 */
package com.telrilio.commonlib.http.httpUrl

import android.text.TextUtils

import com.telrilio.injector.api.Injector

import org.joor.Reflect

/**
 * 网络请求基础配置
 */
object LogisticsCenter : IBaseHttpUrl {

    /**
     * A fixed class name, unlike HttpUrlHelper, which derives the name from the app package.
     */
    private const val BUILD_CONFIG_CLASSNAME = "com.telrilio.parent.BuildConfig"

    /**
     * These stay null until updateUrls runs, and the getters map null to "".
     */
    private var mApiUrl: String? = null
    private var mWebUrl: String? = null
    private var mLayaUrl: String? = null
    private var mLayaGameUrl: String? = null

    /**
     * Example with build type "debug" and flavor "cn": try "debug-cn", then "any-cn", and finally
     * "debug-any". If the flavorless lookup also fails, IllegalHttpUrlException escapes from init.
     */
    fun init() {
        if (TextUtils.isEmpty(getProductFlavor())) {
            configHttpUrlsWithoutFlavor()
        } else {
            try {
                configHttpUrlsWithFlavor()
            } catch (e: IllegalHttpUrlException) {
                configHttpUrlsWithoutFlavor()
            }
        }
    }

    private fun configHttpUrlsWithoutFlavor() {
        val buildType = getBuildType()
        // Unchecked cast. Keys have the form "<buildType>-<flavor>", with "any" as a wildcard on
        // either side.
        val candidates: Map<String, Class<IBaseHttpUrl>> =
            Injector.getInstance().get() as Map<String, Class<IBaseHttpUrl>>
        // A null build type makes the key "null-any".
        val key = "$buildType-any"
        if (candidates.containsKey(key)) {
            // create() calls the class's no-argument constructor.
            val httpUrlObj: IBaseHttpUrl = Reflect.onClass(candidates[key]).create().get()
            updateUrls(httpUrlObj)
        } else {
            throw IllegalHttpUrlException("你忘配置buildType对应的网络请求啦")
        }
    }

    private fun configHttpUrlsWithFlavor() {
        val buildType = getBuildType()
        val productFlavor = getProductFlavor()
        val candidates: Map<String, Class<IBaseHttpUrl>> =
            Injector.getInstance().get() as Map<String, Class<IBaseHttpUrl>>
        val key = "$buildType-$productFlavor"
        // This wildcard build-type key is consulted only when the exact key is absent.
        val key2 = "any-$productFlavor"
        if (candidates.containsKey(key)) {
            val httpUrlObj: IBaseHttpUrl = Reflect.onClass(candidates[key]).create().get()
            updateUrls(httpUrlObj)
        } else if (candidates.containsKey(key2)) {
            val httpUrlObj: IBaseHttpUrl = Reflect.onClass(candidates[key2]).create().get()
            updateUrls(httpUrlObj)
        } else {
            throw IllegalHttpUrlException("你忘配置flavor对应的网络请求啦")
        }
    }


    private fun getBuildType(): String? {
        return getBuildConfigValue("BUILD_TYPE") as String?
    }

    private fun getProductFlavor(): String? {
        return getBuildConfigValue("FLAVOR") as String?
    }

    /**
     * Any failure, such as a missing class or field, is printed and returns null. A null flavor
     * then counts as empty in init.
     */
    private fun getBuildConfigValue(fieldName: String?): Any? {
        try {
            val clazz = Class.forName(BUILD_CONFIG_CLASSNAME)
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field[null]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun getServerUrl(): String {
        return if (mApiUrl == null) "" else mApiUrl!!
    }

    override fun getWebUrl(): String {
        return if (mWebUrl == null) "" else mWebUrl!!
    }

    override fun getLayaUrl(): String {
        return if (mLayaUrl == null) "" else mLayaUrl!!
    }

    override fun getLayaGameUrl(): String {
        return if (mLayaGameUrl == null) "" else mLayaGameUrl!!
    }

    /**
     * All four values are overwritten together, so calling init again replaces the previous set.
     */
    private fun updateUrls(urls: IBaseHttpUrl) {
        mApiUrl = urls.getServerUrl()
        mWebUrl = urls.getWebUrl()
        mLayaUrl = urls.getLayaUrl()
        mLayaGameUrl = urls.getLayaGameUrl()
    }

}
