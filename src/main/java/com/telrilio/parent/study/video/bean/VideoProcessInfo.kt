/*
 * Derives a video task's progress targets from the base progress info plus the attached video
 * list. One pass through the list is the sum of its video durations.
 */
package com.telrilio.parent.study.video.bean

import com.telrilio.parent.study.common.BaseProcessInfo
import com.telrilio.parent.study.media.bean.Video

class VideoProcessInfo(
    count: Int,
    currentCount: Int,
    countFlag: Boolean,
    duration: Long,
    currentDuration: Long,
    durationFlag: Boolean,
    val videoList: ArrayList<Video>?
) :
    BaseProcessInfo(
        count,
        currentCount,
        countFlag,
        duration,
        currentDuration,
        durationFlag
    ) {

    override fun getTaskWholeProcessTarget(): Long {
        return if (isCountTask()) {
            // Example: target count 3 with videos of duration 60 and 40 gives 3 * 100 = 300. A
            // null list gives 0.
            val oneCircleSecond = videoList?.sumBy { it.duration.toInt() }?.toLong() ?: 0L
            getTargetCount() * oneCircleSecond
        } else {
            getTargetDurationSecond()
        }
    }

    override fun getTaskOnceProcessTarget(): Long {
        // Only duration tasks report a per-pass target; count tasks return 0.
        return if (isDurationTask()) {
            videoList?.sumBy { it.duration.toInt() }?.toLong() ?: 0
        } else 0
    }
}
