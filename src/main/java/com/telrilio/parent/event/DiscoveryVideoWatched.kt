package com.telrilio.parent.event

/**
 *      发现视频观看次数变化通知
 */
class DiscoveryVideoWatched(val starVideoId: Int, val viewCount: Int)
