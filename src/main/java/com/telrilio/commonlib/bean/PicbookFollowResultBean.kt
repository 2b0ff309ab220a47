/*
 * Stores the sentence-by-sentence reading results of a picture book as Room rows that hang off a
 * PicbookHistory row, and lets them travel between Android components as Parcelable objects.
 */
package com.telrilio.commonlib.bean

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Changes to a history id cascade to its results. The index on fk_picbook_history_id lets Room
 * find a history's results without scanning the table.
 */
@Entity(
    tableName = "t_picbook_follow_result",
    foreignKeys =
    [
        ForeignKey(
            entity = PicbookHistory::class,
            parentColumns = ["id"],
            childColumns = ["fk_picbook_history_id"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.NO_ACTION
        )
    ],
    indices = [Index(value = ["fk_picbook_history_id"])]
)
@Parcelize
data class PicbookFollowResultBean(
    /** 随读的句子 id 数字*/
    var bookContentId: Int = 0,
    var speakingAudioKey: String? = null,
    var score: Int = 0,
    var wordList: List<FullEvaluationResultBean.Result.Detail>? = null,
    @Ignore
    @Transient
    var readAudioLocalFilePath: String? = null,
    var fk_picbook_history_id: Long = 0,
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
) : Parcelable {
    /** Set once the recording has been uploaded; kept in memory only. */
    @Ignore
    @IgnoredOnParcel
    var speakingAudioKeyUploaded: Boolean = false
}
