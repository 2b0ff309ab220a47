/*
 * An event payload holding a HomeworkTaskParam and a flag that defaults to false.
 */
package com.telrilio.parent.study.constant

import com.telrilio.commonlib.bean.HomeworkTaskParam

/**
 * The constructor argument is not a property itself; it is stored and exposed only through param.
 */
class TaskProcessUpdateEvent(homeworkTaskParam: HomeworkTaskParam, val unfinishTurnFinished: Boolean = false) {
    val param = homeworkTaskParam
}
