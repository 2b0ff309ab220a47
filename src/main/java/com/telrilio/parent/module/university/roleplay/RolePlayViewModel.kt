/*
 * Shares the task and task item handed to the role-play activity, and keeps them through
 * configuration changes. taskItemId is read live from the current task item and is null while
 * there is none.
 */
package com.telrilio.parent.module.university.roleplay

import androidx.lifecycle.ViewModel
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.module.university.bean.UniversityTask

class RolePlayViewModel : ViewModel() {

    var mUniversityTask : UniversityTask ? = null

    var mUniversityTaskItem : TaskItem ? = null
    val taskItemId : Int ?
        get() = mUniversityTaskItem?.taskItemId

    // 选中的角色
    var mChooseRoleName : String = ""

}
