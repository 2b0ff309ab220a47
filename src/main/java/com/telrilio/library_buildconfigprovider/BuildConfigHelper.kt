/*
 * Reads build settings from the app's BuildConfig class by reflection rather than by import. Every
 * public property is filled once, when the object is first used, through getBuildConfigValue.
 * DEBUG and VERSION_CODE go through type-checked getters that have fallbacks, while the rest are
 * cast straight to String.
 */
package com.telrilio.library_buildconfigprovider

object BuildConfigHelper {
    private const val BUILD_CONFIG_CLASSNAME = "com.telrilio.parent.BuildConfig"
    /**
     * This works during initialization because debug is a getter and BUILD_CONFIG_CLASSNAME is a
     * compile-time constant.
     */
    val _DEBUG = debug
    val _APPLICATION_ID = getBuildConfigValue("APPLICATION_ID") as String
    val _BUILD_TYPE = getBuildConfigValue("BUILD_TYPE") as String
    val _FLAVOR = getBuildConfigValue("FLAVOR") as String
    val _VERSION_CODE = versionCode
    val _VERSION_NAME = getBuildConfigValue("VERSION_NAME") as String

    val wxAppId = getBuildConfigValue("WxAppId") as String
    val wxAppSecret = getBuildConfigValue("WxAppSecret") as String

    val SERVER_URL = getBuildConfigValue("SERVER_URL") as String
    val WEB_URL = getBuildConfigValue("WEB_URL") as String

    val LAYA_URL = getBuildConfigValue("LAYA_URL") as String
    val LAYA_GAME_URL = getBuildConfigValue("LAYA_GAME_URL") as String
    val lEBOAPPID = getBuildConfigValue("LeBoAppId") as String
    val lEBOAPPSECRET = getBuildConfigValue("LeBoAppSecret") as String
    val APP_CODE = getBuildConfigValue("app_code") as String

    private val debug: Boolean
        get() {
            val value = getBuildConfigValue("DEBUG")
            if (value != null && value is Boolean) {
                return value
            }
            return false
        }

    private val versionCode: Int
        get() {
            val value = getBuildConfigValue("VERSION_CODE")
            if (value != null && value is Int) {
                return value
            }
            // Integer.MIN_VALUE marks a VERSION_CODE that is missing or not an Int, and no real
            // version code takes that value.
            return Integer.MIN_VALUE
        }

    /**
     * Reads a static field by name; any failure, such as a missing class or field, is printed and
     * yields null.
     */
    private fun getBuildConfigValue(fieldName: String): Any? {
        try {
            val clazz = Class.forName(BUILD_CONFIG_CLASSNAME)
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field.get(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
