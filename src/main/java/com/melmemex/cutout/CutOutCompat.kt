/*
 * Sets how an activity's window is laid out around a display cutout, and does nothing below
 * Android 9.
 */
package com.melmemex.cutout

import android.app.Activity
import android.os.Build

object CutOutCompat {
    /** [mode] is a WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* value (Android 9+). */
    fun setCutOut(activity: Activity, mode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val window = activity.window
        // Assigning the attributes back makes the window apply the changed mode.
        window.attributes = window.attributes.apply { layoutInDisplayCutoutMode = mode }
    }
}
