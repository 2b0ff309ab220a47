/*
 * Immutable record of one date string with its completed and homework flags.
 */
package com.telrilio.parent.module.study.repository.bean

data class CourseInfoDate(
    val completedFlag: Boolean,
    val date: String,
    val homeworkFlag: Boolean,
) {
}
