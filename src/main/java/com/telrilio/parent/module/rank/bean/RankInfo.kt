/*
 * Holds one student's entry in a ranking list and lets Android pass it between components as a
 * Parcelable. writeToParcel writes each field in a fixed order, and createFromParcel reads them
 * back in that same order. Nullable Ints are written as a presence flag, 1 or 0, followed by the
 * value only when present. Strings are written directly, whether null or not.
 */
package com.telrilio.parent.module.rank.bean

import android.os.Parcel
import android.os.Parcelable

data class RankInfo(val studentId: Int, //学生id
                    val avatarUrl: String? = "", //头像
                    val realName: String? = "", //姓名
                    val englishName: String? = "", //英文名
                    val ranking: Int? = null, //名次
                    val rankingText: String,
                    val durationMin: Int? = 0,//时长
                    val count: Int? = 0,
                    val gender: String? = "1" //性别
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly, or every field
     * after a mismatch is read into the wrong place.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.studentId)
        out.writeString(this.avatarUrl)
        out.writeString(this.realName)
        out.writeString(this.englishName)
        // For example, ranking 3 writes 1 then 3, while a null ranking writes only 0, so the
        // reader skips the value read.
        if (this.ranking == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.ranking)
        }
        out.writeString(this.rankingText)
        if (this.durationMin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.durationMin)
        }
        if (this.count == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.count)
        }

        out.writeString(this.gender)
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, which this
     * named companion provides.
     */
    companion object CREATOR : Parcelable.Creator<RankInfo> {
        override fun createFromParcel(parcel: Parcel): RankInfo {
            return RankInfo(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RankInfo?> {
            return arrayOfNulls(size)
        }
    }
}
