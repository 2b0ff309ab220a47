/*
 * Singleton that keeps the start of a course's study time as a TimeInfo set by start, and builds
 * per-course, per-day keys from USEING_DURATION_KEY.
 */
package com.telrilio.parent.module.university.audio

import android.content.Context
import io.reactivex.disposables.Disposable

object UseDurationHelper {
    val TAG = "UseDurationHelper"

    var startTimeInfo: TimeInfo? = null
    var disposable: Disposable? = null

    fun start(courseId: Int) {
        // Each call replaces any previous start time.
        startTimeInfo = TimeInfo(courseId, System.currentTimeMillis())
    }

    fun stop(context: Context, courseId: Int, from: String) {
    }

    private fun getStudyDuratioNKey(timeInfo: TimeInfo): String {
        // The id and the date are joined without a separator, so course 12 on 20240131 gives
        // useing_duration_key_1220240131.
        return "${USEING_DURATION_KEY}_${timeInfo.courseId}${getReal(timeInfo.time)}"
    }

    fun clear(endTimeInfo: TimeInfo) {
    }


    val USEING_DURATION_KEY = "useing_duration_key"
    //7200000
    val two_hour = 2 * 60 * 60 * 1000

}
