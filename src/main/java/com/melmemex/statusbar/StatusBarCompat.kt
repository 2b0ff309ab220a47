package com.melmemex.statusbar

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarCompat {
    /** Dark status-bar icons can be asked for from Android 6.0 on. */
    @JvmStatic
    fun isSupportDarkMode(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /** [dark] true: dark icons and text on a light status bar. */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        if (!isSupportDarkMode()) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
