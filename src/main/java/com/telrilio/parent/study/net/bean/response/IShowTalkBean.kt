package com.telrilio.parent.study.net.bean.response

/**
 * Content of an iShow talk task: the teaching video and the teacher's sample.
 */
data class IShowTalkBean(
    val teachingVideo: VideoInfo,
    val teacherVideo: VideoInfo
)
