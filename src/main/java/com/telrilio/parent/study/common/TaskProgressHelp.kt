/*
 * Saves and loads one TaskProgressRecord per homework task through the Room DAO on the IO
 * dispatcher. Both methods log and swallow exceptions, so a caller sees a failed save as a success
 * and a failed load as a missing record.
 */
package com.telrilio.parent.study.common

import android.content.Context
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface TaskProgressHelp {
    /**
     * 保存[TaskProgressRecord]
     */
    suspend fun saveTaskProgress(context: Context, record: TaskProgressRecord) {
        withContext(Dispatchers.IO) {
            try {
                // Overwrites the caller's record timestamp, so every save stamps the moment of
                // insertion. The insert replaces any existing row with the same key.
                record.createTime = System.currentTimeMillis()
                val studyProgressRecordDao =
                    TaskProgressRecordDaoContract.getTaskProgressRecordDao(context)
                studyProgressRecordDao.insert(record)
                LogUtil.i("StudyProgress", "insert成功-->>record:$record")
            } catch (e: Exception) {
                LogUtil.e("task_progress_record", "insert失败-->>record:$record", e)
            }
        }
    }

    /**
     * 根据[HomeworkTaskParam]获取[TaskProgressRecord]
     */
    suspend fun getTaskProgress(
        context: Context,
        homeworkTaskParam: HomeworkTaskParam
    ): TaskProgressRecord? {
        return withContext(Dispatchers.IO) {
            // The lookup is keyed by the current child, not by a value taken from the param.
            val studentId = UserManager.currentChildId
            try {
                val studyProgressRecordDao =
                    TaskProgressRecordDaoContract.getTaskProgressRecordDao(context)
                // The param maps onto the key as follows: studentCourseId is the courseId and
                // taskInfo.homeworkItemId is the taskId.
                val findRecord = studyProgressRecordDao.findRecord(
                    studentId, homeworkTaskParam.studentCourseId,
                    homeworkTaskParam.homeworkId, homeworkTaskParam.taskInfo.homeworkItemId
                )
                LogUtil.i(
                    "StudyProgress",
                    "findRecord成功-->>studentId:$studentId,param:$homeworkTaskParam"
                            + "\nrecord:$findRecord"
                )
                findRecord
            } catch (e: Exception) {
                LogUtil.e("StudyProgress", "findRecord失败-->>studentId:$studentId,param:$homeworkTaskParam", e)
                null
            }
        }
    }
}
