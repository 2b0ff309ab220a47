/*
 * Lesson summary with star counts that Android can pass between components as a Parcelable. The
 * Parcel constructor and writeToParcel must use the same field order, and the three getters split
 * lessonName into its parts.
 */
package com.telrilio.parent.module.university.bean

data class UniversityLesson(
    val lessonId: Int? = null,
    val lessonName: String? = null,//课程｜英文名｜中文名
    val star: Int? = null,
    val totalStar: Int? = null
) : android.os.Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them: each Int has a presence flag (0 means
     * null), and the value follows only when the flag is not 0.
     */
    constructor(parcel: android.os.Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * For "A|B|C" this gives "A", englishIntro gives "B" and chineseIntro gives "C"; a missing
     * part gives "", and a null lessonName gives "Lesson".
     */
    val nameOfLesson: String
        get() = lessonName?.split("|")?.getOrNull(0) ?: "Lesson"

    val englishIntro: String
        get() = lessonName?.split("|")?.getOrNull(1) ?: ""

    val chineseIntro: String
        get() = lessonName?.split("|")?.getOrNull(2) ?: ""

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        if (lessonId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lessonId)
        }
        parcel.writeString(lessonName)
        if (star == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(star)
        }
        if (totalStar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalStar)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<UniversityLesson> {
            override fun createFromParcel(parcel: android.os.Parcel) = UniversityLesson(parcel)
            override fun newArray(size: Int) = arrayOfNulls<UniversityLesson>(size)
        }
    }


}
