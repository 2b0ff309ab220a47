/*
 * Holds the Umeng key and channel for UMConfigure.init, and the WeChat credentials read from
 * BuildConfigHelper.
 */
package com.telrilio.library_umeng

import com.telrilio.library_buildconfigprovider.BuildConfigHelper

const val UMENG_APPKEY = "YOUR_UMENG_APPKEY"
const val UMENG_CHANNEL = "UMENG_CHANNEL"

/**
 * 微信
 */
val WX_APP_ID = BuildConfigHelper.wxAppId
val WX_APP_SECRET = BuildConfigHelper.wxAppSecret
