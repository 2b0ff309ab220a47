/*
 * Wraps a single integer report id as a data class value.
 */
package com.telrilio.parent.study.net.bean.response

data class HomeworkPicbookFollowFinishBean(
    val reportId: Int
)
