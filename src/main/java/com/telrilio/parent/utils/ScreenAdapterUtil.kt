/*
 * Reports whether the activity's window has a display cutout. It reports false before Android P,
 * or while the window has no insets yet.
 */
package com.telrilio.parent.utils

import android.app.Activity
import android.os.Build

/**
 * 屏幕适配: 是否为刘海屏
 */
object ScreenAdapterUtil {

    fun hasNotchScreen(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        return activity.window.decorView.rootWindowInsets?.displayCutout != null
    }
}
