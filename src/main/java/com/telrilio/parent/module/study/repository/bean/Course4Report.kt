/*
 * Course choice that a selection list shows by courseName and that Android can pass between
 * components as a Parcelable; writeToParcel and the Parcel constructor must keep the same field
 * order, or fields get mixed up when rebuilt.
 */
package com.telrilio.parent.module.study.repository.bean

import android.util.Log
import com.telrilio.parent.module.study.choosecourse.BaseSelectOption

data class Course4Report(
    val courseId: Int,
    val courseName: String = ""
) : android.os.Parcelable, BaseSelectOption() {

    /**
     * Reads courseId and then courseName, the order writeToParcel writes them; the string template
     * turns a null read into the text "null".
     */
    constructor(parcel: android.os.Parcel) : this(
        parcel.readInt(),
        "${parcel.readString()}"
    )
    init {
        Log.d("WQF", "BaseSelectOption init Course4Report option=${courseName}")
    }
    override val optionName: String
        get() = courseName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseSelectOption) return false

        return other is Course4Report && courseId == other.courseId && courseName == other.courseName
    }

    override fun hashCode(): Int {
        // Example: courseId 2 and a name whose hash is 5 give 2*31 + 5*31 = 217.
        return courseId * 31 + courseName.hashCode() * 31
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeInt(courseId)
        parcel.writeString(courseName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<Course4Report> {
        override fun createFromParcel(parcel: android.os.Parcel): Course4Report {
            return Course4Report(parcel)
        }

        override fun newArray(size: Int): Array<Course4Report?> {
            return arrayOfNulls(size)
        }
    }

}
