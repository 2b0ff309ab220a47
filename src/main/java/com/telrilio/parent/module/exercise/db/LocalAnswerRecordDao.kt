/*
 * Stores each question's answer in the local Room database, whether the answer is a voice
 * recording with a score or a right-or-wrong result. insertVoice and insertAnswer both build a
 * LocalAnswerRecord and pass it to insertLocalAnswerRecord. Its REPLACE conflict strategy makes a
 * new record overwrite any stored row that clashes on its key instead of failing.
 */
package com.telrilio.parent.module.exercise.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import io.reactivex.Completable

@Dao
interface LocalAnswerRecordDao {
    /**
     * 答案本地记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLocalAnswerRecord(localAnswerRecord: LocalAnswerRecord): Completable


    /**
     * 存储音频答案以及评分情况
     * @param topicId 题目id
     * @param studentCourseId 作业id
     * @param voiceScore 评分
     * @param voiceRecordPath 音频本地文件
     * @param answeredAudioKey filekey
     * @param questionType 答案类型-音频类型
     */
    fun insertVoice(
        topicId: Int,
        studentCourseId: Int,
        voiceScore: Int,
        voiceRecordPath: String,
        answeredAudioKey: String,
        questionType: String = "VOICE",
        timestampMs: Long = System.currentTimeMillis()
    ): Completable {
        // Voice records store null as the correctness flag. questionType falls back to "VOICE" and
        // the timestamp to the time of the call.
        return this.insertLocalAnswerRecord(
            LocalAnswerRecord(
                topicId,
                studentCourseId,
                questionType,
                null,
                voiceScore,
                voiceRecordPath,
                answeredAudioKey,
                timestampMs
            )
        )
    }

    /**
     * 存储答题对错情况
     * @param topicId 题目id
     * @param studentCourseId 作业id
     * @param correctFlag 答案正确情况
     * @param questionType 题目类型
     */
    fun insertAnswer(
        topicId: Int,
        studentCourseId: Int,
        correctFlag: Boolean,
        questionType: String,
        timestampMs: Long = System.currentTimeMillis()
    ): Completable {
        // Right-or-wrong answers store a score of 0 and a null audio path and key, so each row
        // holds either voice data or a correctness flag.
        return this.insertLocalAnswerRecord(
            LocalAnswerRecord(
                topicId,
                studentCourseId,
                questionType,
                correctFlag,
                0,
                null,
                null,
                timestampMs
            )
        )
    }

    /**
     * Returns plain Unit rather than an Rx type, so the delete runs on whatever thread calls it,
     * unlike the insert methods.
     */
    @Delete
    fun delete(localAnswerRecord: LocalAnswerRecord)
}
