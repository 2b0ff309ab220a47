/*
 * Describes a playable episode with its season and series, presenting it to BaseMedia through its
 * name and video address. writeToParcel writes the eight fields in constructor order, and Creator
 * reads them back in that same order, so the two must change together.
 */
package com.telrilio.parent.module.extension.bean

import android.os.Parcel
import android.os.Parcelable
import com.telrilio.parent.study.media.BaseMedia

data class VideoEpisodeDetailBean constructor(
        val episodeId: Int,
        val name: String,
        val seasonId: Int,
        val seasonName: String,
        val seriesId: Int,
        val seriesName: String,
        val sortNo: Int,
        val videoUrl: String
) : BaseMedia(), Parcelable {
    /**
     * The play address also serves as the media id, so two episodes with the same videoUrl share
     * an id.
     */
    override fun getMediaId(): String = getMediaPlayUrl()
    override fun getMediaName(): String = name
    override fun getMediaPlayUrl(): String = videoUrl
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(episodeId)
        dest.writeString(name)
        dest.writeInt(seasonId)
        dest.writeString(seasonName)
        dest.writeInt(seriesId)
        dest.writeString(seriesName)
        dest.writeInt(sortNo)
        dest.writeString(videoUrl)
    }

    class Creator : Parcelable.Creator<VideoEpisodeDetailBean> {
        /**
         * Each readString result is asserted non-null, so a parcel holding a null string makes
         * this throw.
         */
        override fun createFromParcel(source: Parcel): VideoEpisodeDetailBean = VideoEpisodeDetailBean(
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readString()!!
        )

        override fun newArray(size: Int): Array<VideoEpisodeDetailBean?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * A static field, so Android's Parcelable lookup can find it by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEpisodeDetailBean> = Creator()
    }
}
