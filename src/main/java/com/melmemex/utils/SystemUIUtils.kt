/*
 * Toggles the status and navigation bars of an activity's window. It uses window flags and
 * decor-view system UI flags.
 */
package com.melmemex.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Status bar and navigation bar visibility through window flags.
 */
object SystemUIUtils {
    fun hideStateBar(activity: Activity) = hideStateBar(activity.window)

    fun hideStateBar(window: Window?) {
        // The flag is also the mask, so only FLAG_FULLSCREEN is switched on and other window flags
        // stay as they were.
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Content is laid out under a transparent status bar. */
    fun setLayoutFullScreen(activity: Activity) {
        val window = activity.window
        // A translucent status bar would override the color, so it is cleared; drawing system bar
        // backgrounds is needed for statusBarColor to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // ORed into the current flags, so flags set earlier, such as light status-bar icons,
        // survive.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Immersive: status and navigation bars hidden until swiped in. */
    fun hideSystemUI(activity: Activity) {
        // Assigns rather than ORs, so all other system UI flags, light status-bar icons included,
        // are dropped.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun showSystemUI(activity: Activity) {
        // Resets the flags to LAYOUT_STABLE only, which also undoes the full-screen layout that
        // setLayoutFullScreen set.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
