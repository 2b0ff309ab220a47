package com.telrilio.commonlib.crash

import android.util.Log

/**
 * Reports uncaught exceptions through CrashReportHelper, then hands them to the handler that was
 * installed before.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current === this) return
        defaultHandler = current
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("CrashHandler", "uncaught exception in ${t.name}", e)
        try {
            CrashReportHelper.catchException(e)
        } catch (ignored: Throwable) {
        }
        defaultHandler?.uncaughtException(t, e)
    }
}
