package com.telrilio.parent.module.university.bean

/**
 * 单元中的一个环节,即任务项
 */
typealias PartBean = TaskItem
