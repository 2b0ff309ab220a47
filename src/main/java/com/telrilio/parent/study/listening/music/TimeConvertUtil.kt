package com.telrilio.parent.study.listening.music

/**
 * Formats milliseconds as mm:ss, rounding up to whole seconds; zero or negative gives "00:00".
 */
fun milliSecondToTime(millisecond: Long): String {
    if (millisecond <= 0) return "00:00"

    // Example: 61 001 ms → 62 s → "01:02". Minutes are not capped, so 3 600 000 ms gives "60:00".
    var second = Math.ceil(millisecond / 1000.0).toInt()
    val min = second / 60
    second -= min * 60
    val stringBuilder = StringBuilder()

    if (min < 10)
        stringBuilder.append("0")
    stringBuilder.append(min)
    stringBuilder.append(":")
    if (second < 10)
        stringBuilder.append("0")
    stringBuilder.append(second)
    return stringBuilder.toString()
}
