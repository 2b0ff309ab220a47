/*
 * Carries a class id and name plus a course id and name as a Parcelable. The fields are written as
 * int, string, int, string, and CREATOR reads them back in that same order. Equality is overridden
 * to compare only classId, so sets, maps and == treat beans that share a classId as the same.
 */
package com.telrilio.parent.module.university.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 大学课程实体类
 */
data class UniversityClassBean(
    val classId: Int, val className: String,
    val courseId: Int, val courseName: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UniversityClassBean> = object :
            Parcelable.Creator<UniversityClassBean> {
            // Both names use !!, so a null string in the parcel throws.
            override fun createFromParcel(source: Parcel) =
                UniversityClassBean(
                    source.readInt(),
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!
                )

            override fun newArray(size: Int) = arrayOfNulls<UniversityClassBean?>(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UniversityClassBean

        // Names and courseId are ignored, so (5, "A", 1, "X") equals (5, "B", 2, "Y").
        if (classId != other.classId) return false

        return true
    }

    // 与 equals 一致，只按 classId 计算
    override fun hashCode(): Int {
        return classId
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(classId)
        writeString(className)
        writeInt(courseId)
        writeString(courseName)
    }
}
