package com.telrilio.parent.module.discovery.bean

/**
 * sortNo defaults to type, so entries order by type unless sortNo is set.
 */
data class DiscoveryEntity(
    val type: Int,
    val title: String? = null,
    var showTitle: Boolean = true,
    var showMore: Boolean = true,
    var ideaVideoBannerData: DiscoveryVideoBean? = null,
    var starVideoBannerDatas: List<StarWorksVideoBean>? = null,
    var starVideoRecentDatas: List<StarWorksVideoBean>? = null,
    var ideaVideoDatas: List<DiscoveryVideoBean>? = null,
    var effectVideoDatas: List<DiscoveryVideoBean>? = null,
    var starVideoDatas: List<StarWorksVideoBean>? = null,
    var sortNo: Int = type
)
