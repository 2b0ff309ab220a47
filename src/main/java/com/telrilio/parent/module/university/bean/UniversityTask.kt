/*
 * Lesson task with its items and practice resources, passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one field order: nullable Ints and
 * lists get a 0/1 presence flag, and each list also writes its size before its elements write
 * themselves. reset() clears each resource's practice state in place.
 */
package com.telrilio.parent.module.university.bean

data class UniversityTask(
    val taskId: Int? = null,
    val itemList: List<TaskItem>? = null,
    val lessonId: Int? = null,
    val lessonName: String? = null,//课程名称 中文|English|Chinese
    val resourceList: List<ResourceBean>? = null,
    val resourceType: String? = null,
    val lessonCoverUrl: String? = null,
    val knowledgeSummaries: String? = null,//	KNOWLEDGE_SUMMARIES 的 url
    val lessonBannerUrl: String?=null,
) : android.os.Parcelable {

    /**
     * Changes the ResourceBean objects in place instead of copying them, so every holder of this
     * task sees the recordings cleared and tryTimes set back to 0.
     */
    fun reset() {
        resourceList?.forEach {
            it.voiceRecords?.clear()
            it.tryTimes = 0
        }
    }

    /**
     * Splits lessonName on "|": "A|B|C" gives "A" here, "B" from englishIntro and "C" from
     * chineseIntro; a null lessonName gives "Lesson".
     */
    val nameOfLesson: String
        get() = lessonName?.split("|")?.getOrNull(0) ?: "Lesson"

    val englishIntro: String
        get() = lessonName?.split("|")?.getOrNull(1) ?: ""

    val chineseIntro: String
        get() = lessonName?.split("|")?.getOrNull(2) ?: ""

    /**
     * Kotlin evaluates arguments left to right, so the reads follow the write order; a list
     * written as flag 1 and size 2 is rebuilt as two elements by the element's CREATOR.
     */
    constructor(parcel: android.os.Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
            .let { List<TaskItem>(it) { TaskItem.CREATOR.createFromParcel(parcel) } },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
            .let { List<ResourceBean>(it) { ResourceBean.CREATOR.createFromParcel(parcel) } },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        if (taskId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(taskId)
        }
        if (itemList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Elements follow the size with no flag of their own, which matches the constructor
            // rebuilding exactly size elements.
            parcel.writeInt(itemList.size)
            for (item in itemList) {
                item.writeToParcel(parcel, flags)
            }
        }
        if (lessonId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lessonId)
        }
        parcel.writeString(lessonName)
        if (resourceList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(resourceList.size)
            for (item in resourceList) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(resourceType)
        parcel.writeString(lessonCoverUrl)
        parcel.writeString(knowledgeSummaries)
        parcel.writeString(lessonBannerUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : android.os.Parcelable.Creator<UniversityTask> {
        override fun createFromParcel(parcel: android.os.Parcel): UniversityTask {
            return UniversityTask(parcel)
        }

        override fun newArray(size: Int): Array<UniversityTask?> {
            return arrayOfNulls(size)
        }
    }


}
