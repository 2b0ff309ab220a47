/*
 * Describes one resource that also serves as a playable Song, a multi-type list item and a
 * Parcelable. The Song getters map its fields onto track data, with resourceUrl used as both id
 * and stream address. insertVoiceRecord builds up the list of recorded attempts, which
 * lastVoiceRecord and highestScore read. writeToParcel and Creator.createFromParcel must use the
 * same field order for a copy to round-trip.
 */
package com.telrilio.parent.module.university.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.telrilio.parent.music.Song

data class ResourceBean(
        val content: String? = null,
        val name: String? = null,
        val resourceSize: Long? = null,
        val resourceType: String? = null,
        val resourceUrl: String? = null,
        val roleName: String? = null,
        val groupName: String? = null,
        val taskResourceId: Int? = null,
        val resourceKey: String? = null,
        override var itemType: Int = 1
) : Song, Parcelable, MultiItemEntity {
    /**
     * 录制的音频
     */
    var voiceRecords: MutableList<VoiceRecord>? = null
    var tryTimes: Int? = 0

    override fun getSongId(): String = resourceUrl ?: ""

    override fun getSongName(): String = name ?: ""

    override fun getSongCover(): String = ""

    override fun getSongUrl(): String = resourceUrl ?: ""

    /**
     * resourceSize is narrowed with toInt, so values above Int.MAX_VALUE wrap; null gives 0.
     */
    override fun getSongDuration(): Int = resourceSize?.toInt() ?: 0

    /**
     * Creates the list on first use, then appends a record stamped with the current time; a null
     * path is stored as an empty string.
     */
    fun insertVoiceRecord(voicePath: String?, voiceScore: Int) {
        if (voiceRecords == null) {
            voiceRecords = arrayListOf()
        }
        voiceRecords?.add(VoiceRecord(voicePath = voicePath ?: "", voiceScore = voiceScore, timeStamp = System.currentTimeMillis()))
    }

    val lastVoiceRecord: VoiceRecord? get() = voiceRecords?.lastOrNull()

    /**
     * For example, scores 60, 85 and 70 give 85; no records give 0.
     */
    val highestScore: Int get() = voiceRecords?.maxOfOrNull { it.voiceScore } ?: 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        out.writeString(this.content)
        out.writeString(this.name)
        // A 0/1 flag comes before each nullable number so the reader knows whether a value
        // follows; voiceRecords and tryTimes are not written, so a rebuilt copy has their
        // defaults.
        if (this.resourceSize == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.resourceSize)
        }
        out.writeString(this.resourceType)
        out.writeString(this.resourceUrl)
        out.writeString(this.roleName)
        out.writeString(this.groupName)
        if (this.taskResourceId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.taskResourceId)
        }
        out.writeString(this.resourceKey)
        out.writeInt(this.itemType)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceBean> = Creator()
    }

    class Creator : Parcelable.Creator<ResourceBean> {
        override fun createFromParcel(parcel: android.os.Parcel): ResourceBean {
            // Reads in exactly the order writeToParcel wrote; a flag of 0 yields null without
            // reading a value.
            return ResourceBean(
                    content = parcel.readString(),
                    name = parcel.readString(),
                    resourceSize = if (parcel.readInt() == 0) null else parcel.readLong(),
                    resourceType = parcel.readString(),
                    resourceUrl = parcel.readString(),
                    roleName = parcel.readString(),
                    groupName = parcel.readString(),
                    taskResourceId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    resourceKey = parcel.readString(),
                    itemType = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ResourceBean?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    class VoiceRecord(val voicePath: String, val voiceScore: Int, val timeStamp: Long)
}
