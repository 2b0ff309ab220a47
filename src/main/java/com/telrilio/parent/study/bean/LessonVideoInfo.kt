/*
 * Lesson record with the same shape as LessonDualTeachInfo: each LessonInfo property is
 * overridden, forwarded unchanged to the LessonInfo constructor, and written to a Parcel by hand.
 * The two classes use an identical parcel layout, so only the CREATOR used decides which type is
 * read back; writeToParcel and createFromParcel must still change together.
 */
package com.telrilio.parent.study.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrilio.commonlib.bean.LessonInfo

class LessonVideoInfo(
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
) : LessonInfo(
    count,
    currentCount,
    localCount,
    classLessonId,
    completedFlag,
    lessonName,
    coverUrl,
    endDateTime,
    startDateTime,
    classLessonStatus,
    statusText,
    teachingMode
) {

    /**
     * Writes four ints, completedFlag as 1 or 0, and then seven strings, the last being
     * teachingMode; mutable fields are written with their current values.
     */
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

    companion object CREATOR : Parcelable.Creator<LessonVideoInfo> {
        override fun createFromParcel(parcel: Parcel): LessonVideoInfo {
            // Reads values in the same order they were written; a null teachingMode fails at the
            // !! operator with NullPointerException, while the other strings may stay null.
            return LessonVideoInfo(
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

        /**
         * Returns an all-null array of the given size, which the caller then fills with instances.
         */
        override fun newArray(size: Int): Array<LessonVideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
