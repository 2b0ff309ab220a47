package com.telrilio.parent.module.extension.bean

/**
 * 视频系列页的一行: 1 banner, 2 观看记录, 3 分类列表
 */
data class VideoSeriesEntity(
        val type: Int,
        val bannerData: MutableList<VideoSeriesBean>? = null,
        val historyData: MutableList<VideoWatchHistoryBean>? = null,
        val videoCategoryData: MutableList<VideoSeriesBean>? = null
)
