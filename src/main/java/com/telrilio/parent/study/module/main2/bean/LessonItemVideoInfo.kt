/*
 * Lets a lesson record pass between Android components as a Parcelable. Every LessonInfo property
 * is overridden as a constructor parameter, writeToParcel writes the twelve values to a Parcel,
 * and the nested Creator reads them back. A Parcel carries no field names, so the write order and
 * the read order must match exactly. Adding, removing or reordering a field in only one of the two
 * places shifts every later value into the wrong property.
 */
package com.telrilio.parent.study.module.main2.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrilio.commonlib.bean.LessonInfo

class LessonItemVideoInfo(
    override var count: Int,
    override var currentCount: Int,
    override var localCount: Int,
    override val classLessonId: Int,
    override var completedFlag: Boolean,
    override val lessonName: String?,
    override val coverUrl: String?,
    override val endDateTime: String?,
    override val startDateTime: String?,
    override var classLessonStatus: String?,
    override val statusText: String?,
    override val teachingMode: String
) : LessonInfo(count, currentCount, localCount, classLessonId, completedFlag, lessonName, coverUrl, endDateTime, startDateTime, classLessonStatus, statusText, teachingMode) {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LessonItemVideoInfo> = Creator()
    }

    class Creator : Parcelable.Creator<LessonItemVideoInfo> {
        override fun createFromParcel(parcel: Parcel): LessonItemVideoInfo {
            return LessonItemVideoInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LessonItemVideoInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeInt(currentCount)
        parcel.writeInt(localCount)
        parcel.writeInt(classLessonId)
        parcel.writeInt(if (completedFlag) 1 else 0)
        parcel.writeString(lessonName)
        parcel.writeString(coverUrl)
        parcel.writeString(endDateTime)
        parcel.writeString(startDateTime)
        parcel.writeString(classLessonStatus)
        parcel.writeString(statusText)
        parcel.writeString(teachingMode)
    }
}
