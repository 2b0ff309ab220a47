/*
 * Room entity for the classroom_media_record table that stores one media item's playback state
 * within a lesson. It holds mediaId, num, position, duration and the completion flag on top of the
 * lesson keys. Room uses the first constructor. The second builds a record for the current child
 * from a ClassroomParam. The third copies the player's MediaRecord together with the Media's
 * duration. toMediaRecord converts back for the player but drops the duration and lesson keys.
 * Every constructor finishes with updateVariables, so field initializers never override the passed
 * values.
 */
package com.telrilio.parent.study.classroom.record

import androidx.room.Entity
import androidx.room.Ignore
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.player.Media
import com.telrilio.player.record.MediaRecord

/**
 * 课堂媒体播放记录
 */
@Entity(tableName = ClassRoomMediaRecord.TABLE_NAME)
class ClassRoomMediaRecord : BaseClassroomRecord {

    constructor(
        studentId: Int,
        courseId: Int,
        classLessonId: Int,
        mediaId: String,
        num: Int,
        mediaPosition: Long,
        mediaDuration: Long,
        isComplete: Boolean,
        createTime: Long
    ) : super(studentId, courseId, classLessonId, createTime) {
        updateVariables(mediaId, num, mediaPosition, mediaDuration, isComplete)
    }

    @Ignore
    constructor(
        mediaId: String,
        num: Int,
        mediaPosition: Long,
        mediaDuration: Long,
        isComplete: Boolean,
        classroomParam: ClassroomParam
    ) : super(classroomParam) {
        updateVariables(mediaId, num, mediaPosition, mediaDuration, isComplete)
    }

    /**
     * Copies mediaId, num, position and isComplete from the player record and takes the duration
     * from media. For example, a record at position 15000 in media lasting 60000 stores
     * mediaPosition 15000 and mediaDuration 60000.
     */
    @Ignore
    constructor(media: Media, record: MediaRecord, classroomParam: ClassroomParam) : this(
        mediaId = record.mediaId,
        num = record.num,
        mediaPosition = record.position,
        mediaDuration = media.mediaDuration,
        isComplete = record.isComplete,
        classroomParam = classroomParam
    ) {
        // The delegated constructor has already assigned these same values.
        updateVariables(mediaId, num, mediaPosition, mediaDuration, isComplete)
    }

    private fun updateVariables(
        mediaId: String,
        num: Int,
        mediaPosition: Long,
        mediaDuration: Long,
        isComplete: Boolean
    ) {
        this.mediaId = mediaId
        this.num = num
        this.mediaPosition = mediaPosition
        this.mediaDuration = mediaDuration
        this.isComplete = isComplete
    }

    /**
     * Part of the lookup key in ClassRoomMediaRecordDao.findRecord, together with the student,
     * course and lesson ids.
     */
    var mediaId: String = ""

    var num: Int = 0

    var mediaPosition: Long = 0

    var mediaDuration: Long = 0

    var isComplete: Boolean = false

    /**
     * mediaDuration is not carried over, so a round trip keeps only mediaId, num, position and the
     * completion flag.
     */
    fun toMediaRecord(): MediaRecord {
        return MediaRecord(mediaId, num, mediaPosition, isComplete)
    }

    /**
     * The text is labelled TaskMediaRecord and puts the base fields on a new line.
     */
    override fun toString(): String {
        return "TaskMediaRecord(mediaId='$mediaId'" +
                ", num=$num" +
                ", mediaPosition=$mediaPosition" +
                ", mediaDuration=$mediaDuration" +
                ", isComplete=$isComplete)" +
                "\n${super.toString()}"
    }

    companion object{
        const val TABLE_NAME = "classroom_media_record"
    }

}
