/*
 * Room queries over task_progress_record. They list rows by student, optionally filtered by
 * course, delete a student's rows, look up one task row, and insert with replacement.
 */
package com.telrilio.parent.study.common

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TaskProgressRecordDao {

    /**
     * This query is not a suspend function, so it runs synchronously on the calling thread.
     */
    @Query("SELECT * FROM task_progress_record WHERE studentId = :studentId AND courseId = :courseId")
    fun getTaskInfoList(studentId: Int, courseId: Int): List<TaskProgressRecord>

    @Query("SELECT * FROM task_progress_record WHERE studentId = :studentId")
    fun getTaskInfoList(studentId: Int): List<TaskProgressRecord>

    @Query("DELETE FROM task_progress_record WHERE studentId = :studentId")
    suspend fun deleteRecord(studentId: String)

    /**
     * The four conditions cover the whole primary key, so at most one row matches, and null means
     * no row matched.
     */
    @Query("SELECT * FROM task_progress_record WHERE studentId = :studentId AND courseId = :courseId AND homeworkId=:homeworkId AND taskId=:taskId")
    suspend fun findRecord(studentId: Int, courseId: Int, homeworkId: Int, taskId: Int): TaskProgressRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: TaskProgressRecord)

}
