/*
 * Serves fixed count and duration progress through ProcessInfo, with each getter returning one
 * constructor value unchanged: currentCount and currentDuration are the progress, and count and
 * duration are the targets. The no-argument form is a count task with every figure at zero.
 */
package com.telrilio.parent.study.common

import com.telrilio.commonlib.study.ProcessInfo

open class BaseProcessInfo(
    private val count: Int, private val currentCount: Int, private val countFlag: Boolean,
    private val duration: Long, private val currentDuration: Long, private val durationFlag: Boolean
) : ProcessInfo {

    constructor() : this(0, 0, true, 0, 0, false)

    override fun isCountTask(): Boolean = countFlag
    override fun getUploadCount(): Int = currentCount

    override fun getTargetCount(): Int = count

    override fun isDurationTask(): Boolean = durationFlag

    override fun getUploadDurationSecond(): Long = currentDuration

    override fun getTargetDurationSecond(): Long = duration
}
