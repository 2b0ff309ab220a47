package com.telrilio.parent.event

import com.telrilio.parent.module.university.bean.CourseLevelByRank

/**
 *      排名筛选的改变通知事件
 */
class RankFilterChangeEvent(val courseLevelByRank: CourseLevelByRank?)
