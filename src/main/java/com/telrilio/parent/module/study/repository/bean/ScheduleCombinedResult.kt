/*
 * Pairs a lesson-list response with an exercise-list response, either of which may be null, by
 * passing both unchanged to Combined2Response so they travel as one value.
 */
package com.telrilio.parent.module.study.repository.bean

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.http.bean.Combined2Response
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.http.HttpResult

class ScheduleCombinedResult(
    response1: HttpResult<List<LessonInfo>>?,
    response2: HttpResult<List<ExerciseInfo>>?
) : Combined2Response<HttpResult<List<LessonInfo>>?, HttpResult<List<ExerciseInfo>>?>(
    response1, response2
) {
}
