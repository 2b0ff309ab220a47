/*
 * Crash strategy backed by the Umeng SDKs; when enable is false, both calls do nothing, so no
 * profile sign-in or custom log is sent.
 */
package com.telrilio.commonlib.crash

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.umcrash.UMCrash

class UmSdkStragety(val context: Context,
                    val enable: Boolean = true  /*是否是线上包*/) : CrashSdkStragety {
    override fun postExtroInfo(userId: String) {
        if (enable) {
            MobclickAgent.onProfileSignIn(userId)
        }
    }

    override fun catchException(throwable: Throwable, crashType: Int) {
        if (enable) {
            UMCrash.generateCustomLog(throwable, "$crashType")
        }
    }
}
