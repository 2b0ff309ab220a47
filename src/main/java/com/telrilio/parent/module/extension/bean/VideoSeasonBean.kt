/*
 * Describes a video season by id, name, episode count and cover address, and writes to and
 * rebuilds from a Parcel in that same field order.
 */
package com.telrilio.parent.module.extension.bean

import android.os.Parcel
import android.os.Parcelable

data class VideoSeasonBean constructor(
        val seasonId: Int,
        val name: String?="",
        val episodeCount: Int,
        val coverUrl: String?=""
) : Parcelable {
    // Equality only considers seasonId and name
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoSeasonBean) return false
        return seasonId == other.seasonId && name == other.name
    }

    /**
     * A null name hashes as 0, so id 3 with a null name gives 93; this matches equals, which
     * treats two null names as equal.
     */
    override fun hashCode(): Int = seasonId * 31 + (name?.hashCode() ?: 0) * 31

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(seasonId)
        dest.writeString(name)
        dest.writeInt(episodeCount)
        dest.writeString(coverUrl)
    }

    class Creator : Parcelable.Creator<VideoSeasonBean> {
        /**
         * Reads are not null-checked, so a null name or cover comes back as null rather than the
         * "" default.
         */
        override fun createFromParcel(source: Parcel): VideoSeasonBean = VideoSeasonBean(
                source.readInt(),
                source.readString(),
                source.readInt(),
                source.readString()
        )
        override fun newArray(size: Int): Array<VideoSeasonBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoSeasonBean> = Creator()
    }
}
