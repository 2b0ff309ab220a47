package com.melmemex.utils

import android.os.SystemClock

/**
 * Tells a second click on the same button within 500 ms apart.
 */
object ButtonUtils {
    private const val DIFF = 500L
    private var lastClickTime = -DIFF
    private var lastButtonId = -1

    fun isFastDoubleClick(buttonId: Int = -1): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastButtonId == buttonId && now - lastClickTime < DIFF
        lastClickTime = now
        lastButtonId = buttonId
        return fast
    }
}
