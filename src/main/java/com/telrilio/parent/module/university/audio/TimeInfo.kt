package com.telrilio.parent.module.university.audio

data class TimeInfo(val courseId: Int, val day: String, val time: Long) {
    /**
     * day is always derived from time here, so the two fields agree.
     */
    constructor(courseId: Int, time: Long) : this(courseId, getReal(time), time)
}
