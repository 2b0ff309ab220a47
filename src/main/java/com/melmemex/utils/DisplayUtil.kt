/*
 * Converts between dp and pixels and reads screen and status-bar sizes from the Context's
 * resources.
 */
package com.melmemex.utils

import android.content.Context
import android.util.Size

fun getStatusBarHeight(context: Context): Int {
    val resId: Int = context.applicationContext.resources
        .getIdentifier("status_bar_height", "dimen", "android")
    // Returns -1 when the platform has no status_bar_height dimension, so callers must handle a
    // negative value.
    return if (resId > 0) {
        context.applicationContext.resources.getDimensionPixelSize(resId)
    } else -1
}

object DisplayUtil {
    /**
     * Adding 0.5f rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5
     * = 28.0, which becomes 28.
     */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Screen size in pixels. */
    @JvmStatic
    fun getDisplayInfo(context: Context): Size =
        context.resources.displayMetrics.let { Size(it.widthPixels, it.heightPixels) }

    /**
     * The fully qualified name calls the top-level function; an unqualified call would resolve to
     * this method and recurse forever.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = com.melmemex.utils.getStatusBarHeight(context)
}
