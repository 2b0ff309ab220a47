/*
 * Immutable release record that CommonApi.getAppVertion returns inside HttpResult, with package
 * download details and a force-update flag.
 */
package com.telrilio.commonlib.util.upload.bean

data class AppVersion(
    val versionName:String,
    val versionCode:Int,
    val updateContent:String,
    val packageUrl:String,
    val checkCode:String,
    val packageSize:Int,
    val updateUrl:String,
    val forceUpdateFlag:Boolean
)
