/*
 * Holds one task item and its resource list so both can pass between Android components as
 * Parcelables. writeToParcel writes the fixed fields first and then each nullable field as a 0/1
 * presence int followed by its value. CREATOR reads everything back in exactly that order, so the
 * writer and the reader must always change together. The resource list is written as a presence
 * flag, then a count, then each nested record through its own writeToParcel, and it is rebuilt
 * through the nested CREATOR.
 */
package com.telrilio.parent.module.university.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * task item 项
 */
data class TaskItem(
    val mode: String, val modeEnName: String, val modeName: String, val taskItemId: Int,
    val fullStar: Float? = null,
    val star: Float? = null,
    var unlockedFlag: Boolean? = null,
    val itemResourceList: List<PreClassResourceBean>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskItem> = object : Parcelable.Creator<TaskItem> {
            // The three strings use !!, so a null string in the parcel throws here. Each nullable
            // field reads its flag first, so fullStar absent and star 3.0 read as 0 → null, then
            // 1, 3.0 → 3.0.
            override fun createFromParcel(source: Parcel) =
                TaskItem(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    if (source.readInt() == 0) null else source.readFloat(),
                    if (source.readInt() == 0) null else source.readFloat(),
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() != 0) ArrayList<PreClassResourceBean>()
                        .apply { repeat(source.readInt()) { add(PreClassResourceBean.CREATOR.createFromParcel(source)) } }
                    else null
                )

            override fun newArray(size: Int) = arrayOfNulls<TaskItem?>(size)
        }
    }

    /**
     * Only an explicit false locks the item, so a null flag counts as unlocked.
     */
    val isUnLock get() = (unlockedFlag != false)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(mode)
        writeString(modeEnName)
        writeString(modeName)
        writeInt(taskItemId)
        // The presence int lets null survive the round trip, since a bare float could not mark it.
        if (fullStar == null) writeInt(0) else {
            writeInt(1)
            writeFloat(fullStar)
        }
        if (star == null) writeInt(0) else {
            writeInt(1)
            writeFloat(star)
        }
        // This takes two ints: presence, then 1 for true or 0 for false.
        if (unlockedFlag == null) writeInt(0) else {
            writeInt(1)
            writeInt(if (unlockedFlag == true) 1 else 0)
        }
        // A list of two becomes 1, 2 and then two element records. An empty list becomes 1, 0 and
        // reads back as an empty list, not null.
        if (itemResourceList == null) writeInt(0) else {
            writeInt(1)
            writeInt(itemResourceList.size)
            itemResourceList.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }


    /**
     * All five fields are nullable strings, and writeString accepts null, so absent values
     * round-trip unchanged.
     */
    data class PreClassResourceBean(
        val name: String? = null,
        val resourceType: String? = null,
        val resourceUrl: String? = null,
        val resourceSize: String? = null,
        val coverUrl: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PreClassResourceBean> =
                object : Parcelable.Creator<PreClassResourceBean> {
                    override fun createFromParcel(source: Parcel) =
                        PreClassResourceBean(
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString()
                        )

                    override fun newArray(size: Int) = arrayOfNulls<PreClassResourceBean?>(size)
                }
        }

        override fun describeContents() = 0

        /**
         * This order must match the reads in createFromParcel above.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(resourceType)
            writeString(resourceUrl)
            writeString(resourceSize)
            writeString(coverUrl)
        }
    }
}
