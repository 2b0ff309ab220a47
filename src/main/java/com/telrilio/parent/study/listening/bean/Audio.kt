/*
 * Holds one playable audio item, read from JSON through the Gson keys audioKey and audioName and
 * passed around as a Parcelable. duration is stored in seconds. parseByMedia divides the player's
 * millisecond duration by 1000 and getMediaDuration multiplies it back, so 2500 ms is stored as 2
 * and returned as 2000. Equality and hashing use only id and audioUrl, so items that differ just
 * in name or duration compare equal.
 */
package com.telrilio.parent.study.listening.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.player.Media

data class Audio(
        @SerializedName(value = "audioKey") val id: String,
        @SerializedName(value = "audioName") val name: String?,
        val duration: Long,
        var audioUrl: String?
) : BaseMedia(), Parcelable {

    companion object {

        fun parseByMedia(media: Media) = Audio(media.mediaId, media.mediaName, media.mediaDuration / 1000, media.mediaUri.toString())

        @JvmField
        val CREATOR: Parcelable.Creator<Audio> = Creator()
    }

    class Creator : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel): Audio {
            // Reads the fields in the same order writeToParcel writes them. The id must be
            // non-null, so a null first string throws here.
            return Audio(parcel.readString()!!, parcel.readString(), parcel.readLong(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }

    override fun getMediaId(): String {
        return id
    }

    override fun getMediaName(): String?  = name

    override fun getMediaPlayUrl(): String? = audioUrl

    override fun getMediaDuration(): Long = duration * 1000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Audio

        if (id != other.id) return false
        if (audioUrl != other.audioUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (audioUrl?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Audio(id=$id, name=$name, duration=$duration, audioUrl=$audioUrl)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeLong(duration)
        parcel.writeString(audioUrl)
    }
}
