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
    val classInfo: UniversityClassBean?

    /**
     * 排行榜分类
     */
    @RankCategory
    val rankCategory: String

    /**
     * 获取排行榜地区的参数
     */
    @RankTypeArea
    val rankAreaType: String

    /**
     * 获取时间范围的参数
     */
    @RankTimeType
    val rankTimeType: String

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
