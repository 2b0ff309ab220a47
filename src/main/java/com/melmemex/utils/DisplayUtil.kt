package com.melmemex.utils

import android.content.Context

fun Context.getStatusBarHeight(): Int {
    val resId: Int = this.applicationContext.resources
        .getIdentifier("status_bar_height", "dimen", "android")
    // Returns -1 when the platform status_bar_height dimen cannot be found.
    return if (resId > 0) {
        this.applicationContext.resources.getDimensionPixelSize(resId)
    } else -1
}
