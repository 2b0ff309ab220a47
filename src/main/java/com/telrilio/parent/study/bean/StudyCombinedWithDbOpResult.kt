package com.telrilio.parent.study.bean

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.http.bean.Combined5Response
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.common.TaskProgressRecord
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.http.HttpResult

/**
 * Same three results as StudyCombinedResult, plus the task progress and classroom progress record
 * lists as the fourth and fifth results. The constructor passes all five to the base in
 * declaration order.
 */
class StudyCombinedWithDbOpResult(
     response1: HttpResult<MutableList<LessonInfo>>,
     response2: HttpResult<MutableList<ExerciseInfo>>,
     response3: HttpResult<ActivityListInfo>,
     response4: HttpResult<MutableList<TaskProgressRecord>>,
     response5: HttpResult<MutableList<ClassroomProgressRecord>>
) : Combined5Response<HttpResult<MutableList<out LessonInfo>>, HttpResult<MutableList<out ExerciseInfo>>, HttpResult<ActivityListInfo?>, HttpResult<MutableList<out TaskProgressRecord>>, HttpResult<MutableList<out ClassroomProgressRecord>>>(
    response1, response2, response3,
    response4, response5
)
