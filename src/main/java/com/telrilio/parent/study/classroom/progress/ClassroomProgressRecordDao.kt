/*
 * Room queries over the classroom progress table, filtered by studentId and optionally
 * studentCourseId and classLessonId. The reads return whole rows; callers derive counts from list
 * sizes. The two insert methods differ only in conflict handling on the entity's key.
 */
package com.telrilio.parent.study.classroom.progress

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ClassroomProgressRecordDao {
    /**
     * The courseId argument is matched against the studentCourseId column. LIMIT 1 returns just
     * one row even if several share these three keys.
     */
    @Query("SELECT * FROM ${ClassroomProgressRecord.TABLE_NAME} WHERE studentId = :studentId AND studentCourseId = :courseId AND classLessonId = :classLessonId LIMIT 1")
    suspend fun findRecord(
        studentId: Int,
        courseId: Int,
        classLessonId: Int
    ): ClassroomProgressRecord

    /**
     * The name says count, but the query returns the matching rows, so a count is the list's size.
     */
    @Query("SELECT * FROM ${ClassroomProgressRecord.TABLE_NAME} WHERE studentId = :studentId")
    fun countClassNumber(studentId: String): List<ClassroomProgressRecord>

    @Query("SELECT * FROM ${ClassroomProgressRecord.TABLE_NAME} WHERE studentId = :studentId AND studentCourseId = :courseId")
    fun countClassNumber(studentId: String, courseId: Int): List<ClassroomProgressRecord>

    /**
     * This removes every progress row of the student across all courses and lessons.
     */
    @Query("DELETE FROM ${ClassroomProgressRecord.TABLE_NAME} WHERE studentId = :studentId")
    suspend fun deleteRecord(studentId: String)

    /**
     * On a key conflict the old row is deleted and this one is stored in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: ClassroomProgressRecord)

    /**
     * On a key conflict the existing row is kept and this record is discarded silently.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfAbsent(record: ClassroomProgressRecord)
}
