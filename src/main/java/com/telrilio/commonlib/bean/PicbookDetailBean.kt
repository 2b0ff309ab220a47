/*
 * Describes one picture book and the child's progress on it, and answers the ProcessInfo progress
 * queries from those fields. countFlag decides whether the targets come from counts multiplied by
 * the number of pages or from durations. The bean writes itself to a Parcel field by field and
 * embeds each content page through PicbookContentBean's own writeToParcel. CREATOR reads the
 * fields back in the same order, so writer and reader must change together.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.telrilio.commonlib.study.ProcessInfo

/**
 * 绘本内容
 *
 * @param bookId 绘本id
 * @param name 绘本name
 * @param coverUrl 绘本封面
 * @param lv 绘本等级
 * @param count 单次培训完成项目标准数
 * @param currentCount 当前培训完成的项目数
 * @param duration 单次培训完成项目标准时长
 * @param currentDuration 当前培训已完成项目时长
 * @param intro 绘本介绍
 * @param star 绘本收藏标记
 * @param studyStatus 绘本学习状态
 * @param studyStatusText 绘本学习状态展示文字
 * @param playedBookCount 孩子已阅读其他绘本数组
 * @param slogan 绘本标语
 * @param instWebsiteUrl 机构官网url
 * @param contentList 绘本内容分页列表
 */
data class PicbookDetailBean(
    val bookId: Int,
    val name: String? = "",
    val coverUrl: String? = "",
    val lv: String? = "",
    val intro: String? = null,
    val star: Int? = 0,
    val studyStatus: String? = null,
    val studyStatusText: String? = null,
    val playedBookCount: Int? = 0,
    val slogan: String? = null,
    val instWebsiteUrl: String? = null,
    val contentList: ArrayList<PicbookContentBean>? = null,
    val count: Int = 0,
    val currentCount: Int = 0,
    val countFlag: Boolean = true,
    val duration: Long = 0,
    val currentDuration: Long = 0,
    val durationFlag: Boolean = false
) : ProcessInfo, Parcelable {

    /**
     * countFlag defaults to true, so a bean built without explicit flags is treated as a count
     * task.
     */
    override fun isCountTask(): Boolean {
        return countFlag
    }

    override fun getUploadCount(): Int = currentCount

    override fun getTargetCount(): Int = count

    //是否为按时长计算完成状态
    override fun isDurationTask(): Boolean {
        return durationFlag
    }

    //获取上传时长（秒）
    override fun getUploadDurationSecond(): Long {
        return currentDuration
    }

    //获取培训完成标准时长（秒）
    override fun getTargetDurationSecond(): Long {
        return duration
    }

    //获取整个培训项目完成标准
    override fun getTaskWholeProcessTarget(): Long {
        // Example: count 3 with 4 pages gives 3 * 4 = 12. A null contentList gives 0. Otherwise
        // the target comes from getTargetDurationMillis.
        return if (isCountTask()) {
            getTargetCount().toLong() * (contentList?.size ?: 0)
        } else {
            getTargetDurationMillis()
        }
    }

    //获取单次培训项目完成标准
    override fun getTaskOnceProcessTarget(): Long {
        // Count tasks use the number of pages, which is 0 when the list is null. Other tasks have
        // no per-session target and return 0.
        return if (isCountTask()) {
            contentList?.size?.toLong() ?: 0
        } else {
            0
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bookId)
        parcel.writeString(name)
        parcel.writeString(coverUrl)
        parcel.writeString(lv)
        parcel.writeString(intro)
        // A nullable Int is written as a 0/1 presence flag, followed by the value only when it is
        // present. This matches the readInt() == 0 checks in createFromParcel.
        if (star == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(star)
        }
        parcel.writeString(studyStatus)
        parcel.writeString(studyStatusText)
        if (playedBookCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(playedBookCount)
        }
        parcel.writeString(slogan)
        parcel.writeString(instWebsiteUrl)
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The list is written as a flag, then its size, then each page inline through
            // writeToParcel rather than writeParcelable. No class name is stored, so the reader
            // must rebuild each page with PicbookContentBean.createFromParcel.
            parcel.writeInt(contentList.size)
            contentList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(count)
        parcel.writeInt(currentCount)
        // Booleans are stored as ints, 1 for true, and read back with != 0.
        parcel.writeInt(if (countFlag) 1 else 0)
        parcel.writeLong(duration)
        parcel.writeLong(currentDuration)
        parcel.writeInt(if (durationFlag) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PicbookDetailBean> {
        override fun createFromParcel(parcel: Parcel): PicbookDetailBean {
            // Constructor arguments are positional. Each read must line up with the parameter
            // order, which must match the write order. For example, count and currentCount come
            // after contentList here.
            return PicbookDetailBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<PicbookContentBean>()
                    .apply {
                        // The size is read only when the presence flag was non-zero. A size of 0
                        // skips the loop and yields an empty list, which stays distinct from a
                        // null list.
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            this.add(PicbookContentBean.createFromParcel(parcel))
                        }
                    },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PicbookDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
