/*
 * Carries the identifiers and current task of one homework between Android components by
 * implementing Parcelable by hand. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order: homeworkId, unlockMode, taskInfo, studentCourseId, classId behind a
 * presence flag, then talkId. It also answers whether the task's mode is 1 and builds a small
 * string map for logging.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable

data class HomeworkTaskParam
/**
 * @param studentCourseId 班级id
 * @param homeworkId 作业id
 * @param unlockMode 作业关卡解锁模式
 * @param taskInfo 当前作业信息
 */
constructor(val homeworkId: Int = 0, val unlockMode:String?="",var taskInfo: TaskInfo, var studentCourseId: Int = 0,
            var classId: Int ?=  0, var talkId: Int = 0
            ):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeworkTaskParam> = object : Parcelable.Creator<HomeworkTaskParam> {
            // Reads in write order. classId is preceded by a flag int, so a flag of 0 yields null
            // and any other flag reads the next int as the value. The !! throws if the parcel
            // holds a null TaskInfo.
            override fun createFromParcel(source: Parcel): HomeworkTaskParam = HomeworkTaskParam(
                source.readInt(),
                source.readString(),
                source.readParcelable<TaskInfo>(TaskInfo::class.java.classLoader)!!,
                source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readInt()
            )

            override fun newArray(size: Int): Array<HomeworkTaskParam?> = arrayOfNulls(size)
        }
    }

    // True only when taskInfo.taskMode equals 1.
    fun isModeHomework() = taskInfo.taskMode == 1

    // The JvmName keeps this getter from clashing on the JVM with the function of the same name,
    // so Java callers see it as modeHomework().
    val isModeHomework: Boolean @JvmName("modeHomework") get() = isModeHomework()

    // Holds three entries, all converted to strings; classId, talkId and unlockMode are not
    // included.
    fun toLogMap(): HashMap<String, String>{
        val map:HashMap<String,String> = hashMapOf(
                Pair("studentCourseId", studentCourseId.toString()),
                Pair("homeworkId", homeworkId.toString()),
                Pair("homeworkItemId", taskInfo.homeworkItemId.toString())
        )
        return map
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(homeworkId)
        writeString(unlockMode)
        writeParcelable(taskInfo, flags)
        writeInt(studentCourseId)
        // nullable classId: a presence flag, then the value if present
        val id = classId
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        writeInt(talkId)
    }
}
