/*
 * Holds nullable avatar URL, real name, class name and report URL strings alongside three non-null
 * VideoInfo values.
 */
package com.telrilio.parent.study.net.bean.response

data class HomeworkTalkShareInfo(
    val studentAvatarUrl: String?,
    val studentRealName: String?,
    val className: String?,
    val reportUrl: String?,
    val studentVideo: VideoInfo,
    val teacherVideo: VideoInfo,
    val teachingVideo: VideoInfo
)
