package com.telrilio.parent.study.bean

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.http.bean.Combined3Response
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.http.HttpResult

/**
 * Bundles the lesson list, exercise list and activity info results in that order. The base type
 * reads them through out-projected and nullable type arguments.
 */
class StudyCombinedResult(response1: HttpResult<MutableList<LessonInfo>>,
                          response2: HttpResult<MutableList<ExerciseInfo>>,
                          response3: HttpResult<ActivityListInfo>
) : Combined3Response<HttpResult<MutableList<out LessonInfo>>, HttpResult<MutableList<out ExerciseInfo>>, HttpResult<ActivityListInfo?>>(response1, response2, response3)
