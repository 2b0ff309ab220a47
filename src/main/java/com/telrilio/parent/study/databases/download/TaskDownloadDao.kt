/*
 * A Room DAO over the TaskDownloadRecord table. Rows are inserted and deleted through RxJava
 * types, and they are looked up by student and task ids. One lookup is synchronous, and two are
 * wrapped in Single.
 */
package com.telrilio.parent.study.databases.download

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface TaskDownloadDao {
    /**
     * Rows are keyed by taskId alone. Inserting a record whose taskId already exists replaces the
     * old row, even when its studentId differs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(record: TaskDownloadRecord): Completable

    /**
     * Unlike the Single variants, this blocks and runs the query on the calling thread. It returns
     * null when no row matches.
     */
    @Query("Select * from " + TaskDownloadRecord.TABLE_NAME + " where studentId = :studentCourseId and taskId = :homeworkItemId ")
    fun findRecord(
        studentCourseId: Int,
        homeworkItemId: Int
    ): TaskDownloadRecord?

    @Query("Select * from " + TaskDownloadRecord.TABLE_NAME + " where studentId = :studentCourseId and taskId = :homeworkItemId ")
    fun findRecordSingle(
        studentCourseId: Int,
        homeworkItemId: Int
    ): Single<TaskDownloadRecord?>

    /**
     * This also filters on homeworkId, so it matches no more rows than the two-id overload.
     */
    @Query("Select * from " + TaskDownloadRecord.TABLE_NAME + " where studentId = :studentCourseId and homeworkId = :homeworkId and taskId = :homeworkItemId ")
    fun findRecordSingle(
        studentCourseId: Int,
        homeworkId: Int,
        homeworkItemId: Int
    ): Single<TaskDownloadRecord?>

    /**
     * Room matches the row to delete by its primary key, taskId.
     */
    @Delete
    fun deleteRecord(record: TaskDownloadRecord?): Single<Int?>?

    @Query("Delete from " + TaskDownloadRecord.TABLE_NAME + " where studentId = :studentCourseId")
    fun deleteByStudentId(studentCourseId: Int): Single<Int?>?

    @Query("Delete from " + TaskDownloadRecord.TABLE_NAME + " ")
    fun deleteAll(): Single<Int>
}
