/*
 * Room entity that stores one progress row per student, course, homework and task, and these four
 * columns form the composite key. Both constructors pass identity fields to the base record and
 * set the uploaded count, uploaded duration and process target through one helper. The local
 * fields and the done progress start at zero and change only by assignment.
 */
package com.telrilio.parent.study.common

import androidx.room.Entity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.database.BaseHomeworkTaskRecord

/**
 * 做任务进度
 */
@Entity(tableName = TaskProgressRecord.TABLE_NAME, primaryKeys = ["studentId", "courseId", "homeworkId", "taskId"])
class TaskProgressRecord : BaseHomeworkTaskRecord {

    companion object {
        const val TABLE_NAME = "task_progress_record"
    }

    /**
     * 完成的数量
     */
    var uploadCount = 0

    /**
     * Neither constructor sets this field, so it stays 0 until it is assigned.
     */
    var localCount: Int = 0

    /**
     * 完成的时长，单位毫秒
     */
    var uploadDuration: Long = 0

    var localDuration: Long = 0

    /**
     * Returns the stored value as it is, because uploadDuration already holds milliseconds.
     */
    val uploadDurationMillis: Long get() = uploadDuration

    val localDurationMillis: Long get() = localDuration

    /**
     * 任务完成进度
     */
    var taskProcessDone: Long = 0

    /**
     * Target for taskProcessDone, taken from the constructor argument.
     */
    var taskProcessTarget: Long = 0

    constructor(
        studentId: Int, courseId: Int, homeworkId: Int, taskId: Int,
        taskType: String, uploadCount: Int,
        uploadDuration: Long, createTime: Long,
        taskProcessTarget: Long = 0L
    ) : super(studentId, courseId, homeworkId, taskId, taskType, createTime) {
        // taskProcessTarget defaults to 0 when the caller omits it.
        updateVariables(uploadCount, uploadDuration, taskProcessTarget)
    }

    constructor(
        uploadCount: Int,
        uploadDuration: Long,
        homeworkTaskParam: HomeworkTaskParam,
        taskProcessTarget: Long
    ) : super(homeworkTaskParam) {
        updateVariables(uploadCount, uploadDuration, taskProcessTarget)
    }

    private fun updateVariables(
        uploadCount: Int,
        uploadDuration: Long,
        taskProgressTarget: Long = 0L
    ) {
        this.uploadCount = uploadCount
        this.uploadDuration = uploadDuration
        this.taskProcessTarget = taskProgressTarget
    }

    override fun toString(): String {
        return "TaskProgressRecord(uploadCount=$uploadCount," +
                " localCount=$localCount, uploadDuration=$uploadDuration," +
                " localDuration=$localDuration, taskProcessDone=$taskProcessDone," +
                " taskProcessTarget=$taskProcessTarget)," +
                super.toString()
    }
}
