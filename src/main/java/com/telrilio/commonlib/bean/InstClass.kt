/*
 * Describes a student's class, with its course name, phase and the phase's start and end seconds,
 * and passes it between Android components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *  班级
 *  @param studentCourseId 班级id
 *  @param className 班级名字
 */
data class InstClass(
    val studentCourseId: Int,
    val className: String?,
    val courseName: String?=null,
    val phase: Int = 0,
    val gmtPhaseStartSec: Long = 0,
    val gmtPhaseEndSec: Long = 0,
    val classId: Int = 0
):Parcelable{


    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(studentCourseId)
        writeString(className)
        writeString(courseName)
        writeInt(phase)
        writeLong(gmtPhaseStartSec)
        writeLong(gmtPhaseEndSec)
        writeInt(classId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstClass> = object : Parcelable.Creator<InstClass> {
            override fun createFromParcel(source: Parcel): InstClass = InstClass(source)
            override fun newArray(size: Int): Array<InstClass?> = arrayOfNulls(size)
        }
    }

    /**
     * Must stay in step with writeToParcel. A field added to only one side shifts every later
     * read.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readLong(),
        source.readLong(),
        source.readInt()
    )

    /**
     * Equality uses only studentCourseId. Two instances with the same id but different names or
     * phases are equal and collapse to one in sets or map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InstClass

        return studentCourseId == other.studentCourseId
    }

    /**
     * Returns the id itself, which keeps hashing consistent with equals.
     */
    override fun hashCode(): Int {
        return studentCourseId
    }
}
