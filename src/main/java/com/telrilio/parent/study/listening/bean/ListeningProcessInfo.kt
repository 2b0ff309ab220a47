/*
 * Extends BaseProcessInfo with a cover URL and an audio list, and derives its targets from the
 * audios' summed durations in seconds.
 */
package com.telrilio.parent.study.listening.bean

import com.telrilio.parent.study.common.BaseProcessInfo

import java.util.ArrayList

class ListeningProcessInfo(count: Int, currentCount: Int, countFlag: Boolean, duration: Long, currentDuration: Long, durationFlag: Boolean, val coverUrl: String?,val audioList: ArrayList<Audio>?) : BaseProcessInfo(count, currentCount, countFlag, duration, currentDuration, durationFlag) {

    override fun getTaskWholeProcessTarget(): Long {
        return if (isCountTask()){
            // A count task's target is the count times one pass through every audio, for example 3
            // × (60 + 90) = 450. A null list gives 0.
            getTargetCount().toLong() * (audioList?.sumBy { it.duration.toInt() }?.toLong() ?: 0L)
        }else{
            getTargetDurationSecond()
        }
    }

    override fun getTaskOnceProcessTarget(): Long {
        if (isDurationTask()){
            // A duration task reports one full listen as the summed durations, and a count task
            // returns 0.
            return audioList?.sumBy { it.duration.toInt() }?.toLong() ?: 0L
        }

        return 0
    }
}
