/*
 * A Room entity with one row per download task, keyed by taskId. Each row stores the owning
 * student, course and homework ids, the task type, a creation time, a download status, and two
 * URL/key pairs for videos. Room builds instances through the eleven-argument constructor. The
 * no-argument constructor and toTaskDownloadRecord exist for code that creates or copies records
 * by hand.
 */
package com.telrilio.parent.study.databases.download

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 任务下载表
 */
@Entity(tableName = TaskDownloadRecord.TABLE_NAME)
class TaskDownloadRecord {

    @Ignore
    constructor() : this(0, 0, 0, 0, "", 0L, 0, "", "", "", "")

    /**
     * Property initializers run before this body, so the "empty" defaults are always overwritten
     * by the arguments passed here.
     */
    constructor(
            studentId: Int,
            courseId: Int,
            homeworkId: Int,
            taskId: Int,
            taskType: String,
            createTime: Long,
            status: Int,
            teacherVideoUrl: String,
            teacherVideoKey: String,
            teachingVideoUrl: String,
            teachingVideoKey: String
    ) {
        this.studentId = studentId
        this.courseId = courseId
        this.homeworkId = homeworkId
        this.taskId = taskId
        this.taskType = taskType
        this.createTime = createTime
        // The constructor parameter is named status, but it is stored in the column
        // downloadStatus.
        downloadStatus = status
        this.teacherVideoUrl = teacherVideoUrl
        this.teacherVideoKey = teacherVideoKey
        this.teachingVideoUrl = teachingVideoUrl
        this.teachingVideoKey = teachingVideoKey
    }

    /**
     * 学生id
     */
    @ColumnInfo
    var studentId = 0

    /**
     * 课程id
     */
    @ColumnInfo
    var courseId = 0

    /**
     * 作业Id
     */
    @ColumnInfo
    var homeworkId = 0

    /**
     * 任务Id
     */
    @PrimaryKey
    @ColumnInfo
    var taskId = 0

    /**
     * 任务类型
     */
    @ColumnInfo
    var taskType = "empty"

    /**
     * 创建时间
     */
    @ColumnInfo
    var createTime: Long = 0

    /**
     * 下载状态
     */
    @ColumnInfo
    var downloadStatus: Int

    /**
     * 学生素材视频
     */
    @ColumnInfo
    var teacherVideoUrl = "empty"

    /**
     * 学生素材视频key
     */
    @ColumnInfo
    var teacherVideoKey = "empty"

    /**
     * 教学素材视频
     */
    @ColumnInfo
    var teachingVideoUrl = "empty"

    /**
     * 教学素材视频key
     */
    @ColumnInfo
    var teachingVideoKey = "empty"

    /**
     * Only the status and teacherVideoKey are printed. They are followed by Object's default
     * class@hash text for this instance.
     */
    override fun toString(): String {
        return "TaskDownloadRecord(status=$downloadStatus, teacherUrl=$teacherVideoKey)," + super.toString()
    }

    /**
     * Builds a new record with the same eleven field values. Later changes to either object do not
     * affect the other.
     */
    fun toTaskDownloadRecord(): TaskDownloadRecord {
        return TaskDownloadRecord(
                studentId, courseId, homeworkId, taskId, taskType, createTime,
                downloadStatus,  teacherVideoUrl, teacherVideoKey,
                teachingVideoUrl,teachingVideoKey
        )
    }

    companion object {
        const val TABLE_NAME = "task_download_record"
    }
}
