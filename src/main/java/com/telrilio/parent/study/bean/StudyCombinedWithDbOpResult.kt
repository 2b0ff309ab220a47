/*
 * Holds five results as one Combined5Response. These are the lesson, exercise and activity-list
 * responses plus the task-progress and classroom-progress record lists. The componentN operators
 * let callers destructure the combined value.
 */
package com.telrilio.parent.study.bean

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.http.bean.Combined5Response
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.common.TaskProgressRecord
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.http.HttpResult

class StudyCombinedWithDbOpResult(
     response1: HttpResult<List<LessonInfo>>,
     response2: HttpResult<List<ExerciseInfo>>,
     response3: HttpResult<ActivityListInfo?>,
     response4: HttpResult<List<TaskProgressRecord>>,
     response5: HttpResult<List<ClassroomProgressRecord>>
) : Combined5Response<HttpResult<List<LessonInfo>>, HttpResult<List<ExerciseInfo>>, HttpResult<ActivityListInfo?>, HttpResult<List<TaskProgressRecord>>, HttpResult<List<ClassroomProgressRecord>>>(
    response1, response2, response3,
    response4, response5
) {
    /**
     * The operators map by position to response1 through response5, so a destructuring declaration
     * such as val (lessons, exercises, activity, tasks, classroom) = result must list its names in
     * constructor order.
     */
    operator fun component1() = response1
    operator fun component2() = response2
    operator fun component3() = response3
    operator fun component4() = response4
    operator fun component5() = response5
}
