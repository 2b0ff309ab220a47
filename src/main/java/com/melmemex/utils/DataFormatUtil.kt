/*
 * Formats epoch times with a pattern, in the default locale and time zone.
 */
package com.melmemex.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataFormatUtil {
    /**
     * A new SimpleDateFormat on each call, since instances of that class are not thread-safe.
     */
    fun format(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    /** [seconds] since the epoch. */
    fun formatUnixTime(seconds: Long, pattern: String): String = format(seconds * 1000, pattern)
}
