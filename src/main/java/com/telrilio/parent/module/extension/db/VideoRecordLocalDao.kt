/*
 * Reads and writes the per-student series playback rows through Room, returning RxJava types for
 * the insert and the lookups. Callers save progress through the default insert method, which
 * builds the entity and passes it to the REPLACE insert. Lookups then fetch that row by student
 * and series, optionally narrowed by season.
 */
package com.telrilio.parent.module.extension.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface VideoRecordLocalDao {
    /**
     * REPLACE makes a save for an existing student and series key overwrite the earlier season,
     * episode and position instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideoRecord(videoRecordLocal: VideoRecordLocal): Completable

    @Delete
    fun delete(videoRecordLocal: VideoRecordLocal)

    /**
     * The key allows at most one match; a row saved under another season of the same series is not
     * returned, and with Room's RxJava support an empty result ends the Single with an error
     * rather than null.
     */
    @Query("SELECT * FROM ${VideoRecordLocal.TABLE_NAME} WHERE ${VideoRecordLocal.COLUMN_SERIES_ID}=:videoSeriesId AND ${VideoRecordLocal.COLUMN_SEASON_ID}=:videoSeasonId AND ${VideoRecordLocal.COLUMN_STUDENT_ID}=:studentId")
    fun findRecordBySeason(studentId: Int, videoSeriesId: Int, videoSeasonId: Int): Single<VideoRecordLocal>

    @Query("SELECT * FROM ${VideoRecordLocal.TABLE_NAME} WHERE ${VideoRecordLocal.COLUMN_SERIES_ID}=:videoSeriesId AND ${VideoRecordLocal.COLUMN_STUDENT_ID}=:studentId")
    fun findRecordBySeries(studentId: Int, videoSeriesId: Int): Single<VideoRecordLocal>

    @Query("DELETE FROM ${VideoRecordLocal.TABLE_NAME} WHERE ${VideoRecordLocal.COLUMN_STUDENT_ID}=:studentId")
    fun deleteRecordsByStudent(studentId: String)

    /**
     * The three name fields stay null, and timestampMs defaults to the current wall-clock time in
     * milliseconds; nothing is written until the returned Completable is subscribed.
     */
    fun insert(studentId: Int, videoSeriesId: Int, videoSeasonId: Int, videoEpisodeId: Int, videoPosition: Long, timestampMs: Long = System.currentTimeMillis()): Completable {
        val videoRecordLocal = VideoRecordLocal(episodeId = videoEpisodeId, seasonId = videoSeasonId, seriesId = videoSeriesId, positionMs = videoPosition, updateTime = timestampMs, studentId = studentId)
        return insertVideoRecord(videoRecordLocal)
    }
}
