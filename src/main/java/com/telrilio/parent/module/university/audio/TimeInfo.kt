/*
 * Pairs a course id with a timestamp and the yyyyMMdd day it falls on; the secondary constructor
 * derives that day through getReal.
 */
package com.telrilio.parent.module.university.audio

data class TimeInfo(val courseId: Int, val day: String, val time: Long) {
    constructor(courseId: Int, time: Long) : this(courseId, getReal(time), time)
}

/**
 * 时间戳所在的日期, 如 20240131
 */
fun getReal(time: Long): String = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date(time))
