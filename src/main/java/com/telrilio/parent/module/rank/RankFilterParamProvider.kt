package com.telrilio.parent.module.rank

import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.telrilio.parent.module.university.bean.UniversityClassBean

/**
 * 选择条件提供者
 */
interface RankFilterParamProvider {

    /**
     * 获取班级信息
     */
    fun getClassInfo(): UniversityClassBean?

    /**
     * 排行榜分类
     */
    @RankCategory
    fun getRankCategory(): String

    /**
     * 获取排行榜地区的参数
     */
    @RankTypeArea
    fun getRankAreaType(): String

    /**
     * 获取时间范围的参数
     */
    @RankTypeTime
    fun getRankTimeType(): String

    /**
     * 获取课程级别
     */
    fun getRankCourseLevel(position: Int): CourseLevelByRank?

    /**
     * 更新自己的排行信息
     */
    fun updateMeRankInfo(rankInfo: RankInfo?)

    /**
     * 更新Top3排行信息
     * */
    fun updateTop3RankInfo(rankInfoList: List<RankInfo>?)
}
