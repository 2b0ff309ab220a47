package com.telrilio.parent.event

/**
 *      拓展视频观看后刷新观看记录通知
 */
class ExtensionVideoWatched
