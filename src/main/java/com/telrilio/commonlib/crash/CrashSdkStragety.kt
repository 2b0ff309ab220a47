/*
 * Contract for a crash-reporting backend; CrashReportHelper forwards both its calls to one
 * instance.
 */
package com.telrilio.commonlib.crash

interface CrashSdkStragety {
    fun postExtroInfo(userId: String)
    fun catchException(throwable: Throwable, @CrashType crashType: Int)
}
