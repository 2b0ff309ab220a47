/*
 * Parcelable record of one recording, with its course and user fields and a selection flag.
 * writeToParcel and the Parcel constructor must keep the same field order, because fields are read
 * back by position.
 */
package com.telrilio.parent.module.university.audio

import android.os.Parcel
import android.os.Parcelable

data class Record(
    val id: Long,
    val path: String?,
    val duration: Int,
    val course_type: String?,
    val course_type_id: Int,
    val course_name: String?,
    val user_id: String?,
    var isChecked: Boolean = false
) : Parcelable {

    /**
     * isChecked is read from an int, and only the value 1 means true.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(path)
        dest.writeInt(duration)
        dest.writeString(course_type)
        dest.writeInt(course_type_id)
        dest.writeString(course_name)
        dest.writeString(user_id)
        // The boolean is written as 1 or 0 so that the Parcel constructor can read it back.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Record> = object : Parcelable.Creator<Record> {
            override fun createFromParcel(source: Parcel): Record {
                return Record(source)
            }

            override fun newArray(size: Int): Array<Record?> {
                return arrayOfNulls(size)
            }
        }
    }
}
