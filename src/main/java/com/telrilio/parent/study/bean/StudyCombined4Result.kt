/*
 * Bundles four HTTP results, covering lessons, exercises, activities and rankings, into one
 * Combined4Response.
 */
package com.telrilio.parent.study.bean

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.http.bean.Combined4Response
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.module.main2.bean.RankingListInfo
import com.melmemex.http.HttpResult

/**
 * Each response takes the Combined4Response slot that matches its constructor position, so
 * reordering the parameters changes what the first to fourth slots hold.
 */
class StudyCombined4Result(
        response1: HttpResult<List<LessonInfo>>,
        response2: HttpResult<List<ExerciseInfo>>,
        response3: HttpResult<ActivityListInfo>,
        response4: HttpResult<RankingListInfo>) : Combined4Response<HttpResult<List<LessonInfo>>,
        HttpResult<List<ExerciseInfo>>,
        HttpResult<ActivityListInfo>,
        HttpResult<RankingListInfo>>(response1, response2, response3, response4)
