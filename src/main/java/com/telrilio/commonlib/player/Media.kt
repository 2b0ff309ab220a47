/*
 * Describes one audio source for the player as a nullable path, an integer source kind and a raw
 * resource id, and lets it travel in a Parcel. Instances come only from the companion factories or
 * from a Parcel, because the primary constructor is private.
 */
package com.telrilio.commonlib.player

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * audioFileType: 1 本地文件, 2 assets, 3 网络, 4 raw 资源
 */
data class Media private constructor(val path: String?, val audioFileType: Int = 1, val rawRes: Int = 0) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            // Rebuilds a Media through the Parcel constructor below, so the read order there must
            // match writeToParcel.
            override fun createFromParcel(source: Parcel): Media =
                    Media(source)

            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }


        @JvmStatic
        fun fromFile(path: String?): Media {
            return Media(path, 1)
        }

        @JvmStatic
        fun fromFile(file: File): Media {
            return Media(file.absolutePath, 1)
        }

        @JvmStatic
        fun fromNet(path: String?): Media {
            return Media(path, 3)
        }

        @JvmStatic
        fun fromAssert(path: String): Media {
            return Media(path, 2)
        }

        @JvmStatic
        fun fromRaw(rawRes: Int): Media {
            // A raw source carries no path, so path stays null and only rawRes identifies the
            // audio.
            return Media(null, 4, rawRes)
        }

    }


    /**
     * Reads path, kind and raw id in the same order writeToParcel writes them. Changing only one
     * side would put the kind into rawRes and the other way round.
     */
    constructor(source: Parcel) : this(source.readString(),
            source.readInt(),
            source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(audioFileType)
        dest.writeInt(rawRes)
    }

    override fun describeContents() = 0
}
