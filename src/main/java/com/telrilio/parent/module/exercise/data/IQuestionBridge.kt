/*
 * Callbacks for moving between question pages and for reporting a finished voice recording.
 */
package com.telrilio.parent.module.exercise.data

interface IQuestionBridge {

    fun onPageStart()

    fun onPageNext(isUserAction: Boolean = false)

    fun onPagePre()

    fun onVoiceFinish(voiceFilePath: String, courseLessonTopicId: Int)
}
