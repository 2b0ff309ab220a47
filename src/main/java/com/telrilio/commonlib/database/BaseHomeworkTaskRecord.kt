/*
 * Open base record holding the keys of one homework task for one child, plus its creation time in
 * epoch milliseconds.
 */
package com.telrilio.commonlib.database

import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.user.UserManager

// TODO: 答题结果 完成情况... 考虑复用需求

/**
 *  任务记录基类
 */
open class BaseHomeworkTaskRecord(
    val studentId: Int,
    val courseId: Int,
    val homeworkId: Int,
    val taskId: Int,
    val taskType: String, /*区分不同任务*/
    var createTime: Long /*创建时间*/
) {
    constructor() : this(0, 0, 0, 0, "", 0)

    /**
     * studentId comes from UserManager's current child, not from the param; a null mode becomes an
     * empty taskType, and createTime is the moment of construction.
     */
    constructor(homeworkTaskParam: HomeworkTaskParam) : this(
        UserManager.getCurrentChildId(),
        homeworkTaskParam.studentCourseId,
        homeworkTaskParam.homeworkId,
        homeworkTaskParam.taskInfo.homeworkItemId,
        homeworkTaskParam.taskInfo.mode ?: "",
        System.currentTimeMillis()
    )

    override fun toString(): String {
        return "BaseHomeworkTaskRecord(studentId=$studentId, courseId=$courseId, homeworkId=$homeworkId, taskId=$taskId, taskType='$taskType', createTime=$createTime)"
    }


}
