/*
 * Wraps three HTTP results (a lesson list, an exercise list and an activity list) in one
 * Combined3Response, so a caller can pass three combined requests around as a single value.
 */
package com.telrilio.parent.study.bean

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.http.bean.Combined3Response
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.http.HttpResult

class StudyCombinedResult(response1: HttpResult<List<LessonInfo>>,
                          response2: HttpResult<List<ExerciseInfo>>,
                          response3: HttpResult<ActivityListInfo>
) : Combined3Response<HttpResult<List<LessonInfo>>, HttpResult<List<ExerciseInfo>>, HttpResult<ActivityListInfo?>>(response1, response2, response3)
