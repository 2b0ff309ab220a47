package com.telrilio.player.studytime

/**
 * increaseTime is the play time in ms since the last report; needUpload is true when timing stopped.
 */
interface StudyTimeUpdateListener {
    fun onStudyTimeUpdate(increaseTime: Long, needUpload: Boolean)
}
