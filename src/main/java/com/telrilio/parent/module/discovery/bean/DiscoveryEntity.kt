/*
 * Describes one discovery list section: a type code, an optional title with show flags, banner and
 * list payloads for idea, effect and star videos, plus layout values.
 */
package com.telrilio.parent.module.discovery.bean

/**
 * sortNo starts equal to type unless passed explicitly, and being var it can be reassigned later;
 * spanSize defaults to 1.
 */
data class DiscoveryEntity(
    val type: Int,
    val title: String? = null,
    var showTitle: Boolean = true,
    var showMore: Boolean = true,
    var ideaVideoBannerData: DiscoveryVideoBean? = null,
    var starVideoBannerDatas: MutableList<StarWorksVideoBean>? = null,
    var starVideoRecentDatas: MutableList<StarWorksVideoBean>? = null,
    var ideaVideoDatas: MutableList<DiscoveryVideoBean>? = null,
    var effectVideoDatas: MutableList<DiscoveryVideoBean>? = null,
    var starVideoDatas: MutableList<StarWorksVideoBean>? = null,
    var sortNo: Int = type,
    val spanSize: Int = 1,
    val pageType: Int = 0
)
