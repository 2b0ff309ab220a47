/*
 * Room entity for one playback record of a media item within a homework task. The base class holds
 * the task identifiers, and this class adds the media id, count, position, duration and completion
 * flag. Each constructor fills the base part first and then copies the media fields through
 * updateVariables. toMediaRecord turns a stored row back into the player's MediaRecord.
 */
package com.telrilio.parent.study.media.record

import androidx.room.Entity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.database.BaseHomeworkTaskRecord
import com.telrilio.player.Media
import com.telrilio.player.record.MediaRecord

/**
 *
 * 任务的音视频播放记录
 *
 */
@Entity(
        tableName = TaskMediaRecord.TABLE_NAME
)
class TaskMediaRecord : BaseHomeworkTaskRecord {

    var mediaId: String = ""
    var num = 0
    var mediaPosition: Long = 0
    var mediaDuration: Long = 0
    var isComplete: Boolean = false

    companion object {
        const val TABLE_NAME = "task_media_record"
    }

    /**
     * Takes every column explicitly, including createTime. The other constructors instead take the
     * task fields from a HomeworkTaskParam.
     */
    constructor(studentId: Int,
                courseId: Int,
                homeworkId: Int,
                taskId: Int,
                taskType: String,
                mediaId: String,
                num: Int,
                mediaPosition: Long,
                mediaDuration: Long,
                isComplete: Boolean,
                createTime: Long) : super(studentId, courseId, homeworkId, taskId, taskType, createTime) {
        updateVariables(mediaId, num, mediaPosition, mediaDuration, isComplete)
    }

    constructor(mediaId: String,
                position: Long,
                num: Int,
                mediaPosition: Long,
                mediaDuration: Long,
                isComplete: Boolean,
                homeworkTaskParam: HomeworkTaskParam) : super(homeworkTaskParam) {
        updateVariables(mediaId, num, mediaPosition, mediaDuration, isComplete)
    }

    /**
     * Builds the row from a live player record. Both position and mediaPosition come from
     * record.position, and the duration comes from the Media rather than from the record.
     */
    constructor(media: Media,
                record: MediaRecord,
                homeworkTaskParam: HomeworkTaskParam) : this(
            record.mediaId,
            record.position,
            record.num,
            record.position,
            media.mediaDuration,
            record.isComplete,
            homeworkTaskParam
    ) {
        updateVariables(mediaId, num, mediaPosition, mediaDuration, isComplete)
    }

    private fun updateVariables(mediaId: String,
                                num: Int,
                                mediaPosition: Long,
                                mediaDuration: Long,
                                isComplete: Boolean) {
        this.mediaId = mediaId
        this.num = num
        this.mediaPosition = mediaPosition
        this.mediaDuration = mediaDuration
        this.isComplete = isComplete
    }

    /**
     * The conversion keeps only mediaId, num, position and the completion flag. It does not carry
     * over mediaDuration or the task identifiers.
     */
    fun toMediaRecord(): MediaRecord {
        return MediaRecord(mediaId, num, mediaPosition, isComplete)
    }

    override fun toString(): String {
        return "TaskMediaRecord(mediaId='$mediaId', num=$num, mediaPosition=$mediaPosition, mediaDuration=$mediaDuration, isComplete=$isComplete)\n${super.toString()}"
    }


}
