/*
 * Holds one child's profile as returned by the server, with Gson mapping JSON keys onto properties
 * through SerializedName, and lets it travel between Android components as a Parcelable.
 * writeToParcel writes every constructor property in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so adding, removing or reordering a
 * property means changing both together. Booleans travel as ints, and only avatarFrameUrl may be
 * null in the parcel. displayName and contactName are recomputed from the English and Chinese
 * names on each read.
 */
package com.telrilio.commonlib.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @description 孩子
 */
data class Child(@SerializedName("studentId") val id : Int = 0
                 , var gender: String = ""
                 , var genderText: String = ""
                 , var englishName: String = ""  // 英文名
                 , var avatarUrl: String = ""
                 , var avatarFrameUrl : String? = ""
                 , var birthdaySec: Long = 0
                 , var grade: String = ""
                 , var gradeText: String = ""
                 , @SerializedName("instName") var organizationName: String = ""
                 , @SerializedName("instAliasName") var instAlisaName : String = ""
                 , @SerializedName("instLogoUrl") val organizationLogo: String = ""
                 , @SerializedName("instCampusName") val campusName: String = ""
                 , @SerializedName("instWebsiteUrl") var websiteUrl : String = ""
                 , @SerializedName("realName") var chineseName: String = ""
                 , @SerializedName("selectedFlag") var isSelected: Boolean = false
                 , @SerializedName("coinQuantity") val coinNum : Long = 0 // 儿童金币余额
                 , val courseCount : Int = 0 // 孩子上课课程数
                 , val classCount : Int = 0 // 孩子上课班级数
                 , val unlockHomeworkFlag : Boolean = true // 是否解锁学生作业
                 ): Parcelable {

    /**
     * The var birthdaySec already produces a JVM setter with this same signature; the distinct
     * JvmName avoids the platform declaration clash that would stop the class compiling.
     */
    @JvmName("updateBirthdaySec")
    fun setBirthdaySec(sec: Long) {
        birthdaySec = sec
    }

    /**
     * 对应的展示名称
     */
    val displayName get() = englishName.ifBlank { chineseName.ifBlank { "" } }

    val instCampusName get() = campusName

    /*
    获取联系人栏的名称
     */
    val contactName: String get() {
        // Joins the names as Chinese-English when both are non-blank, e.g. 张三 and Tom give
        // "张三-Tom"; with only one non-blank it returns that one, and with neither an empty string.
        var result = StringBuilder()
        if (chineseName.isNotBlank()){
            result.append(chineseName)
        }
        if (result.isNotEmpty()){
            if (englishName.isNotBlank()){
                result.append("-")
                result.append(englishName)
            }
        }else{
            if (englishName.isNotBlank()){
                result.append(englishName)
            }
        }
        return result.toString()
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up to rebuild Child instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Child> = Creator()
    }

    class Creator : Parcelable.Creator<Child> {
        /**
         * Arguments map positionally onto the constructor; the !! on every string except
         * avatarFrameUrl throws if the parcel holds null at that position.
         */
        override fun createFromParcel(parcel: Parcel): Child = Child(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Child?> = arrayOfNulls(size)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(gender)
            writeString(genderText)
            writeString(englishName)
            writeString(avatarUrl)
            writeString(avatarFrameUrl)
            writeLong(birthdaySec)
            writeString(grade)
            writeString(gradeText)
            writeString(organizationName)
            writeString(instAlisaName)
            writeString(organizationLogo)
            writeString(campusName)
            writeString(websiteUrl)
            writeString(chineseName)
            // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
            writeInt((if (isSelected) 1 else 0))
            writeLong(coinNum)
            writeInt(courseCount)
            writeInt(classCount)
            writeInt((if (unlockHomeworkFlag) 1 else 0))
        }
    }
}
