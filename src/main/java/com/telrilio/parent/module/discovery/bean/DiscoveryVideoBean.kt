/*
 * A discovery video item that can be passed through Android Parcels by writing its id and then six
 * strings, and rebuilding itself from them.
 */
package com.telrilio.parent.module.discovery.bean

import android.os.Parcel
import android.os.Parcelable

data class DiscoveryVideoBean(
        val discoveryVideoId: Int,
        val name: String? = "",
        val coverUrl: String? = "",
        val videoUrl: String? = "",
        val lv: String? = "",
        val lvText: String? = "",
        val intro: String? = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The field order here must match the read order in createFromParcel, or strings land in the
     * wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(discoveryVideoId)
        writeString(name)
        writeString(coverUrl)
        writeString(videoUrl)
        writeString(lv)
        writeString(lvText)
        writeString(intro)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryVideoBean> = object : Parcelable.Creator<DiscoveryVideoBean> {
            // Reads back the id and the six strings in write order; null strings come back null,
            // which the nullable properties accept.
            override fun createFromParcel(source: Parcel): DiscoveryVideoBean = DiscoveryVideoBean(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<DiscoveryVideoBean?> = arrayOfNulls(size)
        }
    }
}
