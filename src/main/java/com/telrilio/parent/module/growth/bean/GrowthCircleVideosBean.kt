/*
 * One page of video records with its paging counters.
 */
package com.telrilio.parent.module.growth.bean

data class GrowthCircleVideosBean(
    val current: Int,
    val pages: Int,
    val records: List<GrowthCircleVideoRecord>?,
    val size: Int,
    val index: Int,
    val type: Int
) {
    /**
     * For example, current 3 of pages 3 is the last page, but zero in either counter never counts
     * as last.
     */
    val isLastPage get() = current > 0 && pages > 0 && current >= pages
}
