package com.telrilio.commonlib.util

object TimeUtil {
    /**
     * "mm:ss" rounded up to whole seconds; minutes go past 59. 0 or less gives "00:00".
     */
    fun milliSecondToTime(millisecond: Number): String {
        val ms = millisecond.toLong()
        if (ms <= 0) return "00:00"
        val seconds = (ms + 999) / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
