package com.telrilio.parent.module.extension.bean

/**
 * 视频观看记录: 看到的那一集及其季、系列
 */
data class VideoWatchHistoryBean(
        val episodeId: Int = -1,
        val name: String? = "",
        val coverUrl: String? = "",
        val sortNo: Int = 0,
        val seasonId: Int = -1,
        val seasonName: String? = "",
        val seriesId: Int = -1,
        val seriesName: String? = ""
)
