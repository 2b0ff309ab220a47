/*
 * Models one homework sub-task as a Parcelable leaf node for expandable lists, exposing its count
 * and duration targets and progress through the ProcessInfo overrides. Durations are stored in
 * whole seconds. taskScene sits outside the constructor, so Parcelize does not write it, and both
 * unparcelling and copy reset it to HOMEWORK.
 */
package com.telrilio.commonlib.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telrilio.commonlib.study.ProcessInfo
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class TaskInfo(
        var completedFlag: Boolean = false,//任务是否完成
        var count: Int = 0,//预设数量
        val countFlag: Boolean = false,
        var currentCount: Int = 0,//已完成数量
        var currentDuration: Long = 0,//已完成时长，秒
        var duration: Long = 0,//子任务总时长，秒
        val durationFlag: Boolean = false,
        val homeworkItemId: Int = 0,//作业单元ID
        var studentCourseId: Int = 0,//班号
        val taskId: Int = 0,//作业单元子任务ID
        val mode: String?,//作业模式
        val name: String? = "",//作业名称
        var taskMode: Int = 2,//1=作业
        var homeworkId: Int = 0,//任务Id
        var unlockMode: String? = null, //任务日历的解锁模式
        var localCount: Int = 0,//本地缓存已完成数量
        var localDuration: Long = 0L,//本地已完成时长
        var taskProcessDone: Long = 0L, //完课任务处理进度
        var taskProcessTarget: Long = 0L,
        var status: String? = "",  //领课任务状态
        var classId: Int = 0,
        var reportId: Int = 0,
        var picbookName: String? = null,
) : BaseExpandNode(), ProcessInfo, Parcelable {

    //作业场景 见 TaskScene
    var taskScene = TaskScene.HOMEWORK

    /**
     * The overrides map count and duration queries straight onto the constructor fields, while the
     * two flags tell which targets apply.
     */
    override fun isCountTask(): Boolean {
        return this.countFlag
    }

    override fun getUploadCount(): Int {
        return this.currentCount
    }

    override fun getTargetCount(): Int {
        return this.count
    }

    override fun isDurationTask(): Boolean {
        return this.durationFlag
    }

    override fun getUploadDurationSecond(): Long {
        return this.currentDuration
    }

    override fun getTargetDurationSecond(): Long {
        return this.duration
    }

    /**
     * Returning null makes this a leaf node with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

    /**
     * Integer division truncates, so 1999 ms is stored as 1 second.
     */
    fun updateUploadDurationMillis(millisecond: Long) {
        this.currentDuration = millisecond / 1000
    }

    fun updateLocalDurationMillis(millisecond: Long) {
        this.localDuration = millisecond / 1000
    }

    val isFinish: Boolean
        get() {
            return this.completedFlag
        }

    fun updateFinish(isFinish: Boolean) {
        this.completedFlag = isFinish
    }

    /**
     * The JvmName stops this getter from clashing on the JVM with the isFinishByFlags function
     * below.
     */
    val isFinishByFlags: Boolean @JvmName("finishByFlags") get() = isFinishByFlags()

    /**
     * Any enabled target met is enough: countFlag with 5 of 5 done gives true even if the duration
     * target is unmet, and with neither flag set the result is false.
     */
    fun isFinishByFlags(): Boolean {
        if (countFlag) {
            if (currentCount >= count) {
                return true
            }
        }
        if (durationFlag) {
            if (currentDuration >= duration) {
                return true
            }
        }
        return false
    }

    /**
     * Progress and flags play no part here; only the course, homework-item and task ids decide
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TaskInfo
        return studentCourseId == other.studentCourseId
                && homeworkItemId == other.homeworkItemId
                && taskId == other.taskId
    }

    /**
     * Each id is multiplied by 31 and summed, so ids 1, 2 and 3 give 31 + 62 + 93 = 186. It uses
     * the same three ids as equals.
     */
    override fun hashCode(): Int {
        var result = studentCourseId * 31
        result += homeworkItemId * 31
        result += taskId * 31
        return result
    }

    /**
     * Renamed for Java so it does not clash with the generated setter of taskMode.
     */
    @JvmName("updateTaskMode")
    fun setTaskMode(mode: Int) {
        taskMode = mode
    }

    val isModeHomework: Boolean @JvmName("modeHomework") get() = isModeHomework()

    fun isModeHomework(): Boolean {
        return this.taskMode == 1
    }

    fun isSceneHomework(): Boolean {
        return taskScene == TaskScene.HOMEWORK
    }
}
