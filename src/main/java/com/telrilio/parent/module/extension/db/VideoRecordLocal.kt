/*
 * Defines the Room table holding one saved playback position and update time per student and video
 * series, with column names kept as constants for the DAO's queries.
 */
package com.telrilio.parent.module.extension.db

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is studentId plus seriesId, so a student holds at most one row per series; seasonId and
 * episodeId are plain columns, so saving another season of that series overwrites the row.
 */
@Entity(tableName = VideoRecordLocal.TABLE_NAME, primaryKeys = [VideoRecordLocal.COLUMN_STUDENT_ID, VideoRecordLocal.COLUMN_SERIES_ID])
data class VideoRecordLocal(
    val episodeId: Int? = null,
    val name: String? = null,
    @ColumnInfo(name = VideoRecordLocal.COLUMN_SEASON_ID)
    val seasonId: Int,
    val seasonName: String? = null,
    @ColumnInfo(name = VideoRecordLocal.COLUMN_SERIES_ID)
    val seriesId: Int,
    val seriesName: String? = null,
    @ColumnInfo(name = VideoRecordLocal.COLUMN_VIDEOPOSITION)
    val positionMs: Long,
    @ColumnInfo(name = VideoRecordLocal.COLUMN_TIMESTAMP)
    val updateTime: Long,
    @ColumnInfo(name = VideoRecordLocal.COLUMN_STUDENT_ID)
    val studentId: Int
) {
    companion object {
        const val TABLE_NAME = "VIDEORECORDLOCAL"
        const val COLUMN_SEASON_ID = "seasonId"
        const val COLUMN_SERIES_ID = "seriesId"
        const val COLUMN_STUDENT_ID = "studentId"
        const val COLUMN_TIMESTAMP = "updateTime"
        const val COLUMN_VIDEOPOSITION = "positionMs"
    }
}
