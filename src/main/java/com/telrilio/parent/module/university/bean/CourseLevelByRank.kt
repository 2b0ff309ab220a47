package com.telrilio.parent.module.university.bean

/**
 * 排行榜的课程级别筛选项
 */
data class CourseLevelByRank(val code: String, val text: String)
