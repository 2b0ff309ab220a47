/*
 * Static forwarder that routes user ids and caught throwables to the strategy last passed to
 * initSdkStragety; before that first call, both methods do nothing.
 */
package com.telrilio.commonlib.crash

import kotlin.jvm.JvmStatic

object CrashReportHelper {

    private var mCrashSdkStragety: CrashSdkStragety? = null

    @JvmStatic
    fun initSdkStragety(crashSdkStragety: CrashSdkStragety) {
        mCrashSdkStragety = crashSdkStragety
    }

    @JvmStatic
    fun postUserInfo(userId: String) {
        mCrashSdkStragety?.postExtroInfo(userId)
    }

    @JvmStatic
    @JvmOverloads
    fun catchException(throwable: Throwable, @CrashType type: Int = CrashType.DEFAULT) {
        mCrashSdkStragety?.catchException(throwable, type)
    }

}
