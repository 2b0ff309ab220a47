/*
 * Lesson record that restates every LessonInfo property as an override, passes the same values on
 * to the LessonInfo constructor, and writes them to a Parcel by hand. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order, so adding, removing or moving a field
 * means changing both in step, or every value after it is read into the wrong property.
 */
package com.telrilio.parent.study.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrilio.commonlib.bean.LessonInfo

class LessonDualTeachInfo(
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
     * Layout is count, currentCount, localCount, classLessonId, then completedFlag as 1 or 0, then
     * seven strings ending with teachingMode; the var fields are written with whatever values they
     * hold at call time.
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

    companion object CREATOR : Parcelable.Creator<LessonDualTeachInfo> {
        override fun createFromParcel(parcel: Parcel): LessonDualTeachInfo {
            // Reads in write order; the six nullable strings may come back null, but teachingMode
            // is non-null, so a null in that slot throws NullPointerException through the !!
            // operator.
            return LessonDualTeachInfo(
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
         * Returns an array of the requested size with every slot null, to be filled by the caller.
         */
        override fun newArray(size: Int): Array<LessonDualTeachInfo?> {
            return arrayOfNulls(size)
        }
    }
}
