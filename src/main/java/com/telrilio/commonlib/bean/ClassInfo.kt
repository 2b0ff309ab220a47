/*
 * Class record that can travel in a Parcel or be serialized. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them, so any added, removed or reordered field must
 * change both together.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ClassInfo(
    var classId: Int,
    var className: String?,
    var courseName: String?,
    var studentCourseId: Int,
    var undoneFlag: Boolean,
    var countClassWithHomeWork: Int = 0,
    var countClass: Int = 0,
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classId)
        parcel.writeString(className)
        parcel.writeString(courseName)
        parcel.writeInt(studentCourseId)
        parcel.writeInt(if (undoneFlag) 1 else 0)
        parcel.writeInt(countClassWithHomeWork)
        parcel.writeInt(countClass)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable mechanism can find it and rebuild instances and
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<ClassInfo> {
        override fun createFromParcel(parcel: Parcel): ClassInfo {
            return ClassInfo(parcel)
        }

        override fun newArray(size: Int): Array<ClassInfo?> {
            return arrayOfNulls(size)
        }
    }


}
