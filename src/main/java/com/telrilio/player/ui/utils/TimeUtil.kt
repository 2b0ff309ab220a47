package com.telrilio.player.ui.utils

import com.google.android.exoplayer2.util.Util
import java.util.Formatter

object TimeUtil {
    /**
     * "mm:ss", or "h:mm:ss" from one hour; builder is cleared first.
     */
    fun getStringForTime(builder: StringBuilder, formatter: Formatter, timeMs: Long): String =
        Util.getStringForTime(builder, formatter, timeMs)
}
