/*
 * Parcelable record of one course file: its id, url, checksum and a local path, which is the only
 * mutable field.
 */
package com.telrilio.parent.module.exercise.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 课程相关文件
 */
data class CourseMaterial (val courseMaterialId: Int,
                          val fileUrl: String?,
                          val fileMd5: String?,
                          var filePath: String?): Parcelable {
    /**
     * Reads the four fields in the order writeToParcel writes them, so both must change together.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(courseMaterialId)
        writeString(fileUrl)
        writeString(fileMd5)
        writeString(filePath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseMaterial> = object : Parcelable.Creator<CourseMaterial> {
            override fun createFromParcel(source: Parcel): CourseMaterial = CourseMaterial(source)
            override fun newArray(size: Int): Array<CourseMaterial?> = arrayOfNulls(size)
        }
    }
}
