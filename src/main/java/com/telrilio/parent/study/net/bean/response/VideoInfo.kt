package com.telrilio.parent.study.net.bean.response

/**
 * A video of a talk task or work.
 */
data class VideoInfo(
    val videoUrl: String?,
    val videoKey: String?
)
