/*
 * Room data access for playback records. Every lookup is scoped to one student, course, homework
 * and task, and every call is a suspend function that must run from a coroutine.
 */
package com.telrilio.parent.study.media.record

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query

/**
 * findLastRecord sorts create_time descending and keeps the first row, so it returns the newest
 * record for the task. On insert, a conflicting row is replaced.
 */
@Dao
interface TaskMediaRecordDao {


    /**
     * Narrows the lookup to a single media item within the task and returns null when no row
     * matches.
     */
    @Query("SELECT * FROM ${TaskMediaRecord.TABLE_NAME} WHERE student_id=:studentId AND course_id=:courseId AND homework_id = :homeworkId AND task_id = :taskId AND mediaId=:mediaId")
    suspend fun findRecord(studentId: Int, courseId: Int, homeworkId: Int, taskId: Int, mediaId: String): TaskMediaRecord?

    @Query("SELECT * FROM ${TaskMediaRecord.TABLE_NAME} WHERE student_id=:studentId AND course_id=:courseId AND homework_id = :homeworkId AND task_id = :taskId ORDER BY create_time DESC LIMIT 0,1")
    suspend fun findLastRecord(studentId: Int, courseId: Int, homeworkId: Int, taskId: Int): TaskMediaRecord?

    @Query("SELECT * FROM ${TaskMediaRecord.TABLE_NAME} WHERE student_id=:studentId AND course_id=:courseId AND homework_id = :homeworkId AND task_id = :taskId ORDER BY create_time ASC")
    suspend fun findAllRecord(studentId: Int, courseId: Int, homeworkId: Int, taskId: Int): List<TaskMediaRecord>?

    @Insert(onConflict = REPLACE)
    suspend fun insert(record: TaskMediaRecord)

    /**
     * Removes every record for the student across all courses, homework and tasks, not only those
     * of one task.
     */
    @Query("DELETE FROM ${TaskMediaRecord.TABLE_NAME} WHERE student_id=:studentId")
    suspend fun deleteRecord(studentId: String?)
}
