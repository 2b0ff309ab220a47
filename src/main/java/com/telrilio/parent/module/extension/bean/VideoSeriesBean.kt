package com.telrilio.parent.module.extension.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 动画/儿歌系列, 含其各季
 */
@Parcelize
data class VideoSeriesBean(
        val seriesId: Int = -1,
        val name: String? = "",
        val coverUrl: String? = "",
        val seasonList: List<VideoSeasonBean>? = null
) : Parcelable
