/*
 * Carries a student course id and its lesson info as a Parcelable, so both can be passed between
 * Android components and rebuilt on the other side. It also flattens the two ids into a string map
 * for logging.
 */
package com.telrilio.parent.study.classroom

import android.os.Parcel
import android.os.Parcelable

import com.telrilio.commonlib.bean.LessonInfo

data class ClassroomParam(val studentCourseId: Int,
                          val lessonInfo: LessonInfo) : Parcelable {
    /**
     * The Parcelable creator rebuilds an instance through the private Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ClassroomParam> {
        override fun createFromParcel(parcel: Parcel): ClassroomParam {
            return ClassroomParam(parcel)
        }

        override fun newArray(size: Int): Array<ClassroomParam?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Both ids are turned into strings, so the map always has exactly two entries.
     */
    fun toLogMap(): HashMap<String, String> {
        return hashMapOf(
                "studentCourseId" to studentCourseId.toString(),
                "classLessonId" to lessonInfo.classLessonId.toString())
    }

    /**
     * Reads the int first and then the LessonInfo, the same order writeToParcel writes them; a
     * null LessonInfo in the parcel throws here because of the !!.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readParcelable<LessonInfo>(ClassroomParam::class.java.getClassLoader())!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(studentCourseId)
        parcel.writeParcelable(lessonInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }


}
