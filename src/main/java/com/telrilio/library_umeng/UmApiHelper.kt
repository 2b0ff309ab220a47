/*
 * Configures the Umeng SDK through the application context. It sets the key and channel constants,
 * log output and automatic page collection. It also registers the WeChat credentials and the
 * FileProvider authority used for WeChat sharing.
 */
package com.telrilio.library_umeng

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

object UmApiHelper {
    fun init(context: Context, isDebug: Boolean = true,authorities:String?) {
        UMConfigure.init(
            context.applicationContext,
            UMENG_APPKEY,
            UMENG_CHANNEL,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        //日志
        UMConfigure.setLogEnabled(isDebug)
        //友盟的页面统计方式：自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //微信分享
        PlatformConfig.setWeixin(WX_APP_ID,WX_APP_SECRET)
        //微信分享所用的FileProvider
        PlatformConfig.setWXFileProvider(authorities)
    }
}
