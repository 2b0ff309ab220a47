/*
 * Models one homework entry as an expandable adapter node whose child rows are its TaskInfo items;
 * completedFlag, homeworkStatus, studentCourseId, newFlag and the class fields stay mutable.
 */
package com.telrilio.parent.study.module.main.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telrilio.commonlib.bean.TaskInfo

data class ExerciseInfo(
    val endDate: String,
    val startDate: String,
    var completedFlag: Boolean,
    val name: String,
    val expiredFlag: Boolean,
    val homeworkId: Int,
    val itemList: ArrayList<TaskInfo>,
    var homeworkStatus: String,
    val statusText: String,
    val studentHomeworkId: String,
    val unlockMode: String,
    var studentCourseId: Int,
    var newFlag: Boolean = true,
    var classId: Int,
    var className: String?
) : BaseExpandNode() {
    /**
     * Builds a new list from itemList on every read, so edits to the returned list never reach
     * itemList.
     */
    override val childNode: MutableList<BaseNode>?
        get() = itemList.toMutableList()
}
