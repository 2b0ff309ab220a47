/*
 * Callback that reports the accumulated study duration together with its target duration.
 */
package com.telrilio.parent.study.common

interface StudyDurationListener {
    fun onStudyDurationChange(studyDuration: Long, targetDuration: Long)
}
