/*
 * Keeps an ordered list of topic bundles and a cursor, curIndex, that the navigation methods read
 * and move. reset and clearAnswers both empty every topic's results, and only reset also moves the
 * cursor back to the first topic.
 */
package com.telrilio.parent.module.exercise.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/* *父子作业View实体类
 * */
@Parcelize
data class QuestionEntity(
    var homeworkItemId: Int = 0,
    var studentCourseId: Int = 0,
    val topicList: List<TopicQuestionBundle> = listOf(),
    var curIndex: Int = 0
):Parcelable{

    fun reset() {
        curIndex = 0
        topicList.forEach {
            it.reset()
        }
    }

    /* *清空答案(包括正确答案)供返回后重做使用
     * */
    fun clearAnswers() {
        topicList.forEach {
            it.reset()
        }
    }

    fun hasPre() = if (topicList.isNotEmpty()) curIndex > 0 else false

    /**
     * pre and next do no bounds check, so call hasPre or hasNext first. On an empty list, both
     * checks return false.
     */
    fun hasNext() = if (topicList.isNotEmpty()) curIndex < topicList.size - 1 else false

    fun curPage() = topicList[curIndex]

    fun pre() = topicList[--curIndex]

    fun next() = topicList[++curIndex]

    /**
     * For example, with three topics this is true only when curIndex is 2.
     */
    fun isLastPage() = topicList.size == curIndex + 1
}
