/*
 * Pairs an integer talk id with student, teacher and teaching VideoInfo values.
 */
package com.telrilio.parent.study.net.bean.response

data class HomeworkTalkInfo(
    val talkId: Int,
    val studentVideo: VideoInfo,
    val teacherVideo: VideoInfo,
    val teachingVideo: VideoInfo
)
