/*
 * Reads app facts from the package manager and the running process list: debuggable flag, version
 * name and code, and whether this is the main process.
 */
package com.melmemex.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process

object AppUtils {
    fun isDebug(context: Context?): Boolean =
        context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // On Android 9+ the long version code is cut to an Int, so any major-version bits in the
        // high half are lost.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }

    /** True in the app's main process (or when the process name can't be told). */
    fun shouldInit(context: Context): Boolean {
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val name = am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        // A missing ActivityManager or no matching pid yields null, which counts as the main
        // process so initialization still runs.
        return name == null || name == context.packageName
    }
}
