/*
 * Room queries over classroom media records for one student, course and lesson. They can narrow to
 * a single mediaId, list every media item of the lesson, or pick the newest entry by createTime.
 * Insert replaces any row with the same key.
 */
package com.telrilio.parent.study.classroom.record

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ClassRoomMediaRecordDao {

    /**
     * Returns null when that media item has no saved state for the lesson. courseId is matched
     * against the studentCourseId column.
     */
    @Query("SELECT * FROM ${ClassRoomMediaRecord.TABLE_NAME} WHERE studentId = :studentId AND studentCourseId = :courseId AND classLessonId = :classLessonId AND mediaId = :mediaId")
    suspend fun findRecord(studentId: Int, courseId: Int, classLessonId: Int, mediaId: String): ClassRoomMediaRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: ClassRoomMediaRecord)

    /**
     * Returns every media record of the lesson in no specified order. findLastRecord below orders
     * by createTime descending to take only the most recent one.
     */
    @Query("SELECT * FROM ${ClassRoomMediaRecord.TABLE_NAME} WHERE studentId = :studentId AND studentCourseId = :courseId AND classLessonId = :classLessonId")
    suspend fun findAllRecord(studentId: Int, courseId: Int, classLessonId: Int): List<ClassRoomMediaRecord>?

    @Query("SELECT * FROM ${ClassRoomMediaRecord.TABLE_NAME} WHERE studentId = :studentId AND studentCourseId = :courseId AND classLessonId = :classLessonId ORDER BY createTime DESC LIMIT 1")
    suspend fun findLastRecord(studentId: Int, courseId: Int, classLessonId: Int): ClassRoomMediaRecord?
}
