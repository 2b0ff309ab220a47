package com.telrilio.player.studytime

/**
 * A point in time in ms, as from System.currentTimeMillis().
 */
data class TimeInfo(val time: Long)
