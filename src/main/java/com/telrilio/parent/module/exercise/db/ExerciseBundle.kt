/*
 * Stores one exercise session as a Room row and a Parcelable, keyed by studentCourseId, taskId and
 * homeworkItemId together. The row holds the topic list and a cursor, curIndex. hasPre and hasNext
 * report whether pre and next may move the cursor, and curPage reads the topic at it. The
 * ProcessInfo overrides turn the count and duration settings into progress targets.
 */
package com.telrilio.parent.module.exercise.db

import android.os.Parcelable
import androidx.room.Entity
import com.telrilio.commonlib.study.ProcessInfo
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(tableName = ExerciseBundle.TABLE_NAME, primaryKeys = [ExerciseBundle.COLUMN_STUDENT_COURSEID, ExerciseBundle.COLUMN_TASKID, ExerciseBundle.COLUMN_HOMEWORK_ITEMID])
class ExerciseBundle(val count: Int,
                     val currentCount: Int,
                     val countFlag: Boolean,
                     val duration: Long,
                     val currentDuration: Long,
                     val durationFlag: Boolean,
                     var homeworkItemId: Int,
                     var studentCourseId: Int,
                     var taskId: Int,
                     val topicList: List<@JvmSuppressWildcards TopicQuestionBundle>,
                     var curIndex: Int = 0,
                     val updateTime: Long) : Parcelable, ProcessInfo {

    /**
     * Rewinds to the first page and resets every topic, while clearAnswers resets the topics but
     * leaves curIndex where it is.
     */
    fun reset() {
        curIndex = 0
        topicList.forEach { it.reset() }
    }

    fun clearAnswers() {
        topicList.forEach {
            it.reset()
        }
    }

    fun hasPre(): Boolean {
        if (topicList.isEmpty()) return false
        return curIndex > 0
    }

    fun hasNext(): Boolean {
        if (topicList.isEmpty()) return false
        return curIndex < topicList.size - 1
    }

    /**
     * Throws if topicList is empty, because curIndex 0 is then out of range.
     */
    fun curPage(): TopicQuestionBundle {
        return topicList[curIndex]
    }

    /**
     * Decrements with no bounds check, so call only when hasPre is true; from index 0 it would
     * read index -1 and throw.
     */
    fun pre(): TopicQuestionBundle {
        --curIndex
        return topicList[curIndex]
    }

    /**
     * Call only when hasNext is true; from the last index the increment runs past the end.
     */
    fun next(): TopicQuestionBundle {
        ++curIndex
        return topicList[curIndex]
    }

    /**
     * With 3 topics this is true only at curIndex 2; an empty list gives false.
     */
    val isLastPage: Boolean
        get() = topicList.size == curIndex + 1

    override fun isCountTask(): Boolean = countFlag

    override fun getUploadCount(): Int = currentCount

    override fun getTargetCount(): Int = count

    override fun isDurationTask(): Boolean = durationFlag

    override fun getUploadDurationSecond(): Long = currentDuration

    override fun getTargetDurationSecond(): Long = duration

    /**
     * For a count task, the target is the per-topic count times the number of topics, for example
     * 5 × 4 = 20; otherwise it is the duration in seconds.
     */
    override fun getTaskWholeProcessTarget(): Long = if (isCountTask()) getTargetCount() * (topicList.size).toLong() else getTargetDurationSecond()

    /**
     * One pass of a count task covers every topic once; a duration task has no per-pass target.
     */
    override fun getTaskOnceProcessTarget(): Long {
        return if (isCountTask()) {
            topicList.size.toLong()
        } else {
            0L
        }
    }

    companion object {
        const val TABLE_NAME = "EXERCISE_BUNDLE"

        const val COLUMN_STUDENT_COURSEID = "studentCourseId"
        const val COLUMN_TASKID = "taskId"
        const val COLUMN_HOMEWORK_ITEMID = "homeworkItemId"
    }
}
