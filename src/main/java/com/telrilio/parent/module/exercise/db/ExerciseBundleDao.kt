/*
 * Room queries for ExerciseBundle rows, returned as RxJava Single or Completable so callers
 * subscribe off the main thread. A lookup pairs studentCourseId with either taskId or
 * homeworkItemId, and LIMIT 1 returns only the first match.
 */
package com.telrilio.parent.module.exercise.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface ExerciseBundleDao {

    /**
     * If no row matches, Room's Single signals EmptyResultSetException instead of emitting a
     * value.
     */
    @Transaction
    @Query("SELECT * FROM ${ExerciseBundle.TABLE_NAME} WHERE ${ExerciseBundle.COLUMN_STUDENT_COURSEID}=:studentCourseId AND ${ExerciseBundle.COLUMN_TASKID}=:taskId LIMIT 1")
    fun findBundleByTask(studentCourseId: Int, taskId: Int): Single<ExerciseBundle>

    @Transaction
    @Query("SELECT * FROM ${ExerciseBundle.TABLE_NAME} WHERE ${ExerciseBundle.COLUMN_STUDENT_COURSEID}=:studentCourseId AND ${ExerciseBundle.COLUMN_HOMEWORK_ITEMID}=:homeworkItemId LIMIT 1")
    fun findBundleByHomework(studentCourseId: Int, homeworkItemId: Int): Single<ExerciseBundle>

    /**
     * Matches on the three-column primary key and emits how many rows were removed.
     */
    @Delete
    fun delete(exerciseBundle: ExerciseBundle): Single<Int>

    /**
     * REPLACE overwrites any row with the same three-part key, so saving progress again replaces
     * the older snapshot.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBundle(exerciseBundle: ExerciseBundle): Completable

    @Query("DELETE FROM ${ExerciseBundle.TABLE_NAME} WHERE ${ExerciseBundle.COLUMN_STUDENT_COURSEID}=:studentCourseId")
    fun deleteBundlesByStudent(studentCourseId: Int): Single<Int>

    @Query("DELETE FROM ${ExerciseBundle.TABLE_NAME}")
    fun deleteAllBundles(): Single<Int>
}
