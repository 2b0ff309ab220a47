/*
 * Models one lesson as an expandable list node that can also travel as a Parcelable and report
 * count-based progress through ProcessInfo. Progress is counted, not timed: the target is count,
 * the achieved value is currentCount, and both duration values are zero. completedFlag can be
 * changed through updateFinish and read back through isFinish. writeToParcel and
 * CREATOR.createFromParcel handle the thirteen constructor fields in the same order.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telrilio.commonlib.study.ProcessInfo

open class LessonInfo(
    open var count: Int,
    open var currentCount: Int,
    open var localCount: Int,
    open val classLessonId: Int,
    open var completedFlag: Boolean,
    open val lessonName: String?,
    open val coverUrl: String?,
    open val endDateTime: String?,
    open val startDateTime: String?,
    open var classLessonStatus: String?, //阶段
    open val statusText: String?,
    open val teachingMode: String,
    open var newFlag: Boolean = true
    ): BaseExpandNode(),Parcelable,ProcessInfo{
    /**
     * Set after construction and not written to the parcel, so an instance rebuilt from a parcel
     * has 0 here.
     */
    var studentCourseId = 0

    val isFinish get() = completedFlag

    fun updateFinish(isFinish: Boolean){
        completedFlag = isFinish
    }

    override fun getTargetDurationSecond(): Long {
        return 0
    }

    override fun getUploadDurationSecond(): Long {
        return 0
    }

    override fun isCountTask(): Boolean {
        return true
    }

    override fun isDurationTask(): Boolean {
        return false
    }

    /**
     * For example, count 5 and currentCount 3 report 3 uploaded against a target of 5. localCount
     * plays no part in this.
     */
    override fun getUploadCount(): Int {
        return currentCount
    }

    override fun getTargetCount(): Int {
        return count
    }

    override fun toString(): String {
        return "LessonInfo(count=$count, currentCount=$currentCount, localCount=$localCount, classLessonId=$classLessonId, completedFlag=$completedFlag, lessonName=$lessonName, coverUrl=$coverUrl, endDateTime=$endDateTime, startDateTime=$startDateTime, classLessonStatus=$classLessonStatus, statusText=$statusText, teachingMode='$teachingMode', newFlag=$newFlag, studentCourseId=$studentCourseId)"
    }

    /**
     * Returns a new empty list on every read. The node therefore never has children, and items
     * added to the returned list are not kept.
     */
    override val childNode: MutableList<BaseNode>
        get() = arrayListOf()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeInt(currentCount)
        parcel.writeInt(localCount)
        parcel.writeInt(classLessonId)
        // Booleans are written as 1 or 0 and read back as true for any nonzero int.
        parcel.writeInt(if (completedFlag) 1 else 0)
        parcel.writeString(lessonName)
        parcel.writeString(coverUrl)
        parcel.writeString(endDateTime)
        parcel.writeString(startDateTime)
        parcel.writeString(classLessonStatus)
        parcel.writeString(statusText)
        parcel.writeString(teachingMode)
        parcel.writeInt(if (newFlag) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes it to Java as the static CREATOR field that Parcelable
     * lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<LessonInfo> {
        override fun createFromParcel(parcel: Parcel): LessonInfo {
            // The !! on the twelfth read throws if teachingMode arrives null. writeToParcel always
            // writes a non-null value there because the property is non-null.
            return LessonInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LessonInfo?> {
            return arrayOfNulls(size)
        }
    }
}
