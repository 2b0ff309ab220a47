package com.telrilio.parent.study.listening.bean

/**
 * 学习打卡分享数据
 */
data class StudyShareInfo(val instWebsiteUrl: String, val listeningDuration: Int, val videoDuration: Int)
