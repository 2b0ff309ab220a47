/*
 * Names the Intent extra keys and reads the homework task list and the task parameter from them.
 * Both the interface defaults and the extension functions return null for a null intent or a
 * missing extra.
 */
package com.telrilio.parent.study.common

import android.content.Intent
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo

interface TaskParamProvider {
    companion object {
        const val TASK_REPORT_ID = "TaskReportId"

        const val TASK_PARAM = "TaskParam"

        const val HOMEWORK_TASK_LIST = "homeworkTaskList"
    }

    fun getHomeworkTaskList(intent: Intent?): ArrayList<TaskInfo>? {
        return intent?.getParcelableArrayListExtra(HOMEWORK_TASK_LIST)
    }

    fun getHomeworkTaskParam(intent: Intent?): HomeworkTaskParam? {
        return intent?.getParcelableExtra(TASK_PARAM)
    }
}

/**
 * Does the same lookup as the interface method but can be used without implementing the interface.
 */
fun Intent?.getHomeworkTaskList(): ArrayList<TaskInfo>? = this?.getParcelableArrayListExtra(TaskParamProvider.HOMEWORK_TASK_LIST)

fun Intent?.getHomeworkTaskParam(): HomeworkTaskParam? = this?.getParcelableExtra(TaskParamProvider.TASK_PARAM)
