/*
 * Keeps one answer per topic per student course, with its question type, optional correctness,
 * score, local voice path, answered audio key and update time.
 */
package com.telrilio.parent.module.exercise.db

import androidx.room.Entity

/**
 * Because of the composite key, the same topic can have separate rows for different
 * studentCourseId values but only one row for each.
 */
@Entity(tableName = LocalAnswerRecord.TABLE_NAME, primaryKeys = [LocalAnswerRecord.TOPIC_ID, LocalAnswerRecord.COLUMN_STUDENT_COURSE_ID])
data class LocalAnswerRecord(val topicId: Int,
                             val studentCourseId: Int,
                             var questionType: String = "UNKNOW",
                             val correctFlag: Boolean? = null,
                             var score: Int = 0,
                             var voiceRecordPath: String? = null,
                             var answeredAudioKey: String? = null,
                             val updateTime: Long) {
    /**
     * These strings must equal the property names, since Room names columns after properties;
     * renaming a property without updating them breaks queries built from them.
     */
    companion object {
        const val TABLE_NAME = "EXERCISE_ANSWER_RECORD"

        const val COLUMN_STUDENT_COURSE_ID = "studentCourseId"
        const val TOPIC_ID = "topicId"
        const val COLUMN_QUESTION_TYPE = "questionType"
        const val COLUMN_CORRECT_FLAG = "correctFlag"
        const val COLUMN_SCORE = "score"
        const val COLUMN_VOICE_RECORD_PATH = "voiceRecordPath"
        const val COLUMN_ANSWERED_AUDIO_KEY = "answeredAudioKey"
        const val COLUMN_UPDATE_TIME = "updateTime"
    }
}
