/*
 * Holds the result of one answered question and lets it travel between Android components as a
 * Parcelable. writeToParcel writes seven fields, and the Parcel constructor reads them back in the
 * same order; CREATOR uses that constructor to rebuild instances.
 */
package com.telrilio.parent.module.exercise.bean

import android.os.Parcel
import android.os.Parcelable

open class AnswerResult(open val questionType: String? = "UNKNOW",
                   /** 选择题id courseLessonTopicId 语音题id speechAssessmentItemId **/
                   open val topicId: Int,
                   /** 是否正确 **/
                   open val correctFlag: Boolean? = null,
                        /** 评分 **/
                   open val score: Int = 0,
                   open val voiceRecordPath: String? = null,
                        /** 答案的音频url **/
                   open var answeredAudioKey: String? = null,

                        /** 表示报读的音频是否已经上传了 **/
                   open var voiceFileUploaded: Boolean = false) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them, so reordering either side
     * shifts every later field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readInt(),
            source.readString(),
            source.readString(),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(questionType)
        writeInt(topicId)
        // writeValue keeps null distinct from false, matching the readValue call in the
        // constructor.
        writeValue(correctFlag)
        writeInt(score)
        writeString(voiceRecordPath)
        writeString(answeredAudioKey)
        // Stored as 1 or 0, and the constructor treats only 1 as true.
        writeInt((if (voiceFileUploaded) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnswerResult> = object : Parcelable.Creator<AnswerResult> {
            override fun createFromParcel(source: Parcel): AnswerResult = AnswerResult(source)
            override fun newArray(size: Int): Array<AnswerResult?> = arrayOfNulls(size)
        }
    }
}
