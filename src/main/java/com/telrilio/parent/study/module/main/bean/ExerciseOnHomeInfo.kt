/*
 * Holds a homework entry as an expandable node with TaskInfo children, like ExerciseInfo, but with
 * completedFlag fixed, the status field named status, and no studentCourseId.
 */
package com.telrilio.parent.study.module.main.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telrilio.commonlib.bean.TaskInfo

data class ExerciseOnHomeInfo(
  val endDate: String,
  val startDate: String,
  val completedFlag: Boolean,
  val name: String,
  val expiredFlag: Boolean,
  val homeworkId: Int,
  val itemList: ArrayList<TaskInfo>,
  var status: String,
  val statusText: String,
  val studentHomeworkId: String,
  val unlockMode: String,
  var newFlag: Boolean = true,
  var classId: Int,
  var className: String?) : BaseExpandNode() {

    /**
     * Each read returns a fresh copy of itemList, so changes to it leave itemList unchanged.
     */
    override val childNode: MutableList<BaseNode>?
        get() = itemList.toMutableList()
}
