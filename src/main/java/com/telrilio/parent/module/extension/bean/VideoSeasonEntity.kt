package com.telrilio.parent.module.extension.bean

/**
 * 视频季列表页的一组: 1 各季, 2 推荐系列
 */
data class VideoSeasonEntity(
        val type: Int,
        val videoSeasonData: MutableList<VideoSeasonBean>? = null,
        val videoSeriesRecommendData: MutableList<VideoSeriesBean>? = null
)
