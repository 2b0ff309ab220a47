/*
 * Pairs a nullable file key with its nullable URL, and implements Parcelable so the pair can be
 * passed in Intents or Bundles.
 */
package com.telrilio.commonlib.util.upload.bean

import android.os.Parcel
import android.os.Parcelable

data class FileInfo(
        val fileKey: String?,
        val fileUrl: String?
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, key first and then URL; changing one
     * order without the other swaps the two fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(fileKey)
        writeString(fileUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileInfo> = object : Parcelable.Creator<FileInfo> {
            override fun createFromParcel(source: Parcel): FileInfo = FileInfo(source)
            override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
        }
    }

}
